package com.ralrevex.orionandroid.viewmodel.cq.cq5;

import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.model.cq5.CQ5;

/**
 * The outcome of CQ5Loader.loadAndStore, on the main thread.
 */
public interface OnCQ5LoadListener {

    void onCQ5Loaded(CQ5 cq5);

    void onErrorCQ5Loaded(ICall<CQ5> call, Exception e);

    /**
     * The settings arrived but are not a valid configuration.
     */
    void onSignatureInvalid(ICall<CQ5> call, Exception e);
}
