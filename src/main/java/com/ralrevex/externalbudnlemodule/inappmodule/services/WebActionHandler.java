package com.ralrevex.externalbudnlemodule.inappmodule.services;

import android.net.Uri;
import android.webkit.WebView;

import com.ralrevex.externalbudnlemodule.inappmodule.configModels.InAppModuleConfig;

/**
 * Carries out an action code that a flow page asked for through its URL.
 */
public interface WebActionHandler {
    void handleAction(String action, Uri uri, WebView webView, InAppModuleConfig config);
}
