/*
 * Evaluates JavaScript by handing it straight to WebView.evaluateJavascript, available from API
 * 19, which delivers the result to the callback itself.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.local.WebViewServices.js;

import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

/**
 * Implementation for evaluating js code.
 */

@RequiresApi (Build.VERSION_CODES.KITKAT)
final class KitKatJSEvaluator extends BaseJSEvaluator {

    KitKatJSEvaluator(final WebView pWebView) {
        super(pWebView);
    }

    // Nothing is registered on the WebView, so there is nothing to release.
    @Override
    public final void destroy() {

    }

    @Override
    public final void evaluateJavascript(final String pJS, final ValueCallback<String> pValueCallback) {
        this.webView.evaluateJavascript(pJS, pValueCallback);
    }
}
