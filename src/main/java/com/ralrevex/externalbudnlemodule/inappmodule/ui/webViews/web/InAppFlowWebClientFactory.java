/*
 * Chooses the web client for a flow type. The virgin type is built only when the callback is an
 * AuthCodeCallback, which makes the unchecked cast hold. Any other callback, and any unknown type,
 * yields null, so callers must handle a null client.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.web;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.externalbudnlemodule.inappmodule.auth.AuthCodeCallback;
import com.ralrevex.externalbudnlemodule.inappmodule.auth.AuthViewCallback;
import com.ralrevex.externalbudnlemodule.inappmodule.configModels.InAppModuleConfig;
import com.ralrevex.externalbudnlemodule.inappmodule.responseModel.AuthCodeResponse;
import com.ralrevex.externalbudnlemodule.inappmodule.responseModel.IAuthResponse;
import com.ralrevex.externalbudnlemodule.inappmodule.services.WebActionHandler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Web client factory
 */

public final class InAppFlowWebClientFactory {

    @Nullable
    public static AbstractIAFWebClient createInAppFlowWebClient(
            @NonNull InAppModuleConfig config,
            @NonNull AuthViewCallback<? extends IAuthResponse> authCallback,
            @NonNull WebActionHandler actionHandler,
            @WebClientType final int pType) {

        switch (pType) {
            case WebClientType.IN_APP_FLOW_VIRGIN:
                // For a callback of another type this falls through to break and the final return
                // null.
                if (authCallback instanceof AuthCodeCallback)
                    return new IAFVirginWebClient(config, (AuthViewCallback<AuthCodeResponse>) authCallback, actionHandler);
                break;
            case WebClientType.IN_APP_FLOW_ALL_C:
                return new InAppFlowWebClient(config, authCallback, actionHandler);
            default:
                return null;
        }
        return null;
    }


    /**
     * These are the int values createInAppFlowWebClient accepts; SOURCE retention means the
     * annotation only guides lint and IDE checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WebClientType {
        int IN_APP_FLOW_VIRGIN = 0;
        int IN_APP_FLOW_ALL_C = 1;
    }
}
