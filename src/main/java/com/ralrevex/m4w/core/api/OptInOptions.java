/*
 * Adapts the untyped IUpdate results of OptInUtil to typed ICallbackAPI callbacks for the
 * asynchronous calls, and passes the blocking calls straight through. Each asynchronous method
 * casts the result object to the expected type before handing it on. With a null callback the
 * request is still issued and its result is dropped.
 */
package com.ralrevex.m4w.core.api;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.ralrevex.m4w.core.models.OptIn;
import com.ralrevex.m4w.core.utils.OptInUtil;
import com.ralrevex.m4w.core.viewmodel.base.IUpdate;

public class OptInOptions implements IOptIn {

    @MainThread
    @Override
    public void getAsyncOptIn(@Nullable final ICallbackAPI<OptIn> callback) {
        OptInUtil.getAsyncOptIn(new IUpdate() {
            @Override
            public void onResult(Object result) {
                // The cast expects an OptIn; any other type throws ClassCastException before the
                // callback is reached.
                OptIn optIn = (OptIn) result;
                if (callback != null) {
                    callback.onSuccess(optIn);
                }
            }

            @Override
            public void onError(Exception ex) {
                if (callback != null) {
                    callback.onError(ex);
                }
            }
        });
    }

    @WorkerThread
    @Override
    public OptIn getOptIn() throws Exception {
        // Blocks the calling thread until OptInUtil returns or throws.
        return OptInUtil.getOptIn();
    }

    @MainThread
    @Override
    public void setAsyncOptIn(boolean strictFiltering, boolean optIn,
                              @Nullable final ICallbackAPI<Boolean> callback) {
        OptInUtil.setAsyncOptIn(strictFiltering, optIn, new IUpdate() {

            @Override
            public void onResult(Object result) {
                // The cast expects a Boolean result; a null result reaches onSuccess as null.
                Boolean b = (Boolean) result;
                if (callback != null) {
                    callback.onSuccess(b);
                }
            }

            @Override
            public void onError(Exception ex) {
                if (callback != null) {
                    callback.onError(ex);
                }
            }
        });
    }

    @WorkerThread
    @Override
    public boolean setOptIn(boolean strictFiltering, boolean optIn) throws Exception {
        return OptInUtil.setOptIn(strictFiltering, optIn);
    }
}
