package com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.local.WebViewServices.js;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

/**
 * Client for evaluating javascript.
 */

public interface JSEvaluator {

    void destroy();

    /**
     * @param pJS             js code for evaluating
     * @param pValueCallback  callback of evaluation result
     */
    void evaluateJavascript(final String pJS, @Nullable final ValueCallback<String> pValueCallback);
}
