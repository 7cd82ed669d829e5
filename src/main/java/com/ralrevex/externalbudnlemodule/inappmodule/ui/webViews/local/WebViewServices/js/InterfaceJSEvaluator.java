/*
 * Evaluates JavaScript by loading a javascript: URL that wraps the code in a function and passes
 * its result, with a numeric id, to an object registered under a fixed interface name. Callbacks
 * are stored under those ids. The interface is added in the constructor and removed in destroy, so
 * destroy should be the last call.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.local.WebViewServices.js;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;

import java.util.Locale;

/**
 * Implementation for evaluating js code through a javascript interface
 * and {@link WebView#loadUrl(String)}.
 */

final class InterfaceJSEvaluator extends BaseJSEvaluator {
    private static final String JAVASCRIPT_INTERFACE = "IceCreamJSInterface";
    /**
     * Placeholders in order are the JS expression, the interface name and the callback id,
     * formatted with Locale.US so the id uses ASCII digits.
     */
    private static final String JS_EVALUATE_TEMPLATE = "javascript:"
                                                       + "( function () { "
                                                       + "var result = %s; "
                                                       + "window.%s.evaluatorResult(%d, result);"
                                                       + " })()";

    private final SparseArrayCompat<ValueCallback<String>> callbacks = new SparseArrayCompat<>();

    private int callbackId;

    InterfaceJSEvaluator(final WebView pWebView) {
        super(pWebView);
        pWebView.addJavascriptInterface(new JSInterfaceHolder(), JAVASCRIPT_INTERFACE);
    }

    @Override
    public final void destroy() {
        this.webView.removeJavascriptInterface(JAVASCRIPT_INTERFACE);
    }

    @Override
    public final void evaluateJavascript(final String pJS, @Nullable final ValueCallback<String> pValueCallback) {
        if (null != pValueCallback) {
            // The counter is pre-incremented, so ids start at 1; without a callback the counter
            // stays unchanged and the script carries its current value.
            this.callbacks.put(++this.callbackId, pValueCallback);
        }
        this.webView.loadUrl(String.format(Locale.US, JS_EVALUATE_TEMPLATE, pJS, JAVASCRIPT_INTERFACE, this.callbackId));
    }

    /**
     * Object exposed to js code.
     */
    final class JSInterfaceHolder {

        private JSInterfaceHolder() {
            // no-op
        }
    }
}
