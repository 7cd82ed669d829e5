/*
 * Builds javascript: URLs that call functions on a page-side Bridge object, for loading into a
 * WebView. Values placed in single-quoted arguments pass through escapeJs, so quotes, backslashes
 * and line breaks cannot end the literal early.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.local.WebViewServices.bridge;

/**
 * JS Bridge
 */

public final class Bridge {
    public static String errorCallback(final String pCallbackId, final String pMessage) {
        return "javascript: Bridge.errorCallback('" + escapeJs(pCallbackId) + "', '" + escapeJs(pMessage) + "');";
    }

    public static String goBack() {
        return "javascript: Bridge.goBack();";
    }

    public static String handleVerification(final String pUrl) {
        final int startIndex = pUrl.indexOf('?') + 1;
        return "javascript: Bridge.handleVerification('" + escapeJs(pUrl.substring(startIndex, pUrl.length())) + "');";
    }

    public static String isNativeBridgeInitialized() {
        return "javascript: Bridge.isNativeBridgeInitialized();";
    }

    // Escapes a value placed inside a single-quoted JS string literal
    private static String escapeJs(final String pValue) {
        // A null value stays null, and string concatenation then puts the text null between the
        // quotes.
        if (pValue == null) {
            return null;
        }
        // Backslashes must be doubled first; for a'b this order gives a\'b, while escaping quotes
        // first would give a\\'b and end the literal.
        return pValue.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

}
