/*
 * Declares how the redirect URL that ends a flow page is read.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.services;

import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.web.IAFWebViewState;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.web.WebBrowserLifecycle;

/**
 * Reads the redirect that ends a flow page.
 */
public interface InAppFlowRedirectHandler {
    /**
     * Gives the handler the view state and browser it updates while reading later redirects, so
     * call it before handleRedirectUrl.
     */
    void attachToWebView(@NonNull IAFWebViewState viewState, @NonNull WebBrowserLifecycle lifecycle);

    void handleRedirectUrl(@NonNull Uri uri, @NonNull WebView webView);
}
