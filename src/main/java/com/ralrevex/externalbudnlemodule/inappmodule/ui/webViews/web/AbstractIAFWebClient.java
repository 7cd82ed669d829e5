/*
 * Base WebViewClient that keeps the lifecycle and view state its subclasses use in callbacks;
 * initializeWebViewClient must run before the WebView loads anything.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

public abstract class AbstractIAFWebClient extends WebViewClient {

    IAFWebViewState viewState;
    WebBrowserLifecycle lifecycle;

    public void initializeWebViewClient(@NonNull WebView webView, @NonNull WebBrowserLifecycle webBrowserLifecycle, @NonNull IAFWebViewState iafWebViewState) {
        this.lifecycle = webBrowserLifecycle;
        this.viewState = iafWebViewState;
        // The fields are set before the client is registered, so callbacks never see them null.
        webView.setWebViewClient(this);
    }
}
