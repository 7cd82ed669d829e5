package com.ralrevex.externalbudnlemodule.inappmodule.services;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.web.WebBrowserLifecycle;

/**
 * The host app's handling of the flow's errors: a failed page in the browser, or a failed call of
 * the flow's bundle, which the user may retry or close.
 */
public interface InAppFlowErrorHandler {
    void exceptionHandling(@NonNull Exception e);

    void onError(@NonNull Activity activity, int errorCode, @NonNull WebBrowserLifecycle webFragment);

    void onError(@NonNull Context context, int errorCode, @NonNull String message, @NonNull String storeKey,
                 boolean showRetry, boolean showClose, @NonNull ErrorCallback callback);

    /**
     * Told which choice ("retry" or "cancel") the user made for the call stored under storeKey.
     */
    interface ErrorCallback {
        void errorCallback(String storeKey, String action);
    }
}
