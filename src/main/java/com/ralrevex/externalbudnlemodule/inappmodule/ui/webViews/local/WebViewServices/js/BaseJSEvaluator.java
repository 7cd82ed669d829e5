/*
 * Holds the WebView that the package's JSEvaluator implementations run their scripts against.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.local.WebViewServices.js;

import android.webkit.WebView;

/**
 * Abstract class for evaluating js code
 */

abstract class BaseJSEvaluator implements JSEvaluator {

    final WebView webView;

    BaseJSEvaluator(final WebView pWebView) {
        this.webView = pWebView;
    }
}
