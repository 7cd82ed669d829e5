package com.ralrevex.externalbudnlemodule.inappmodule.auth;

import com.ralrevex.externalbudnlemodule.inappmodule.responseModel.IAuthResponse;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.web.WebBrowserLifecycle;

/**
 * Told how an in-app flow in a web view ended: with the flow's response, or with a page error.
 */
public interface AuthViewCallback<T extends IAuthResponse> {
    void onSuccess(T response);

    void onErrorReceived(int errorCode, CharSequence errorMessage, WebBrowserLifecycle webBrowserLifecycle);
}
