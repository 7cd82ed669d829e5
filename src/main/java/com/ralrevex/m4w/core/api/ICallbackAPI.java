/*
 * Callback for asynchronous results, with main-thread methods for a success value or an error.
 */
package com.ralrevex.m4w.core.api;

import androidx.annotation.MainThread;

public interface ICallbackAPI<Model> {

    @MainThread
    void onSuccess(Model data);

    @MainThread
    void onError(Exception ex);
}
