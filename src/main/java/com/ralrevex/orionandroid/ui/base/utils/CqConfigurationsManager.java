/*
 * Chains two asynchronous loads: when the horizon configuration has both a country code and a
 * language, CQ5 data is fetched and stored, and only after it arrives are the layouts CQ refreshed
 * through the factory for the given context. If that refresh succeeds while the context is still
 * alive, a context that implements IMenuUpdater gets menuUpdate called. Errors and invalid
 * signatures at either stage are ignored, so on them no menu update happens.
 */
package com.ralrevex.orionandroid.ui.base.utils;

import android.content.Context;

import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.extensions.ContextKt;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.cq5.CQ5;
import com.ralrevex.orionandroid.viewmodel.cq.cq5.CQ5Loader;
import com.ralrevex.orionandroid.viewmodel.cq.cq5.OnCQ5LoadListener;
import com.ralrevex.orionandroid.viewmodel.cq.layout.CQFactory;

public final class CqConfigurationsManager {

    public static void loadCq5WithLayoutsCq(final Context context) {
        HorizonConfig config = HorizonConfig.getInstance();
        // Both values must be non-empty; with either missing the call returns at once and no
        // callback ever fires.
        if (StringUtil.isEmpty(config.getCountryCode()) || StringUtil.isEmpty(config.getOESPLanguage())) {
            return;
        }

        CQ5Loader.loadAndStore(new OnCQ5LoadListener() {
            @Override
            public void onCQ5Loaded(CQ5 cq5) {
                loadLayoutsCqWithMenuUpdate(context);
            }

            @Override
            public void onErrorCQ5Loaded(ICall<CQ5> call, Exception e) {/*nothing*/}

            @Override
            public void onSignatureInvalid(ICall<CQ5> call, Exception e) {/*nothing*/}
        });
    }

    public static void loadLayoutsCqWithMenuUpdate(final Context context) {
        CQFactory.Impl.get(context).getRefreshedCQ(new IAliveUpdate() {

            @Override
            public boolean isAlive() {
                return ContextKt.isContextAlive(context);
            }

            @Override
            public void onResult(Object data) {
                if (context instanceof IMenuUpdater) {
                    ((IMenuUpdater) context).menuUpdate();
                }
            }

            @Override
            public void onError(Throwable e) {/*nothing*/}
        });
    }
}
