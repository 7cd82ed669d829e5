/*
 * Declares the calls a host uses to drive an embedded view: setup, teardown, loading a URL, going
 * back with an optional alert, and attaching support-action and auth-flow listeners.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.local;

import com.ralrevex.externalbudnlemodule.inappmodule.ui.AuthFlowActivity;

/**
 * Lifecycle Manager for handling native and web views
 */

public interface WebViewLifecycle {
    void init();
    void destroy();
    void goBack(boolean alert);
    void loadUrl(String url);
    void setSupportActionListener(SupportActionCallback supportActionCallback);
    void setAuthFlowResponseListener(AuthFlowActivity activity);
}
