/*
 * Exposes annotated methods that page JavaScript can call to show or hide the browser's progress
 * indicator, to save, restore or clear a string in secure storage, and to send analytics events.
 * Storage and browser are checked for null before use, which turns those calls into no-ops.
 * Tracking always goes through a WebIAFTracker, which drops events when the analytics service is
 * null. Exceptions are caught so they do not reach the page.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.web;

import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import com.ralrevex.externalbudnlemodule.inappmodule.services.InAppFlowWebAnalyticsService;
import com.ralrevex.externalbudnlemodule.inappmodule.services.SecureStorageService;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.local.WebViewServices.analytics.Tracker;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.local.WebViewServices.analytics.WebIAFTracker;

/**
 * JS Interface for show/hide ui control and secure storage
 */

public class ProgressJavascriptInterface {
    private final WebBrowser browser;
    private final SecureStorageService storage;
    private final Tracker tracker;

    /**
     * Package-private, so only code in this package builds it; the WebBrowser passed here receives
     * the progress calls.
     */
    ProgressJavascriptInterface(WebBrowser lifecycle,
                                       final @Nullable SecureStorageService pSecureStorage,
                                       final @Nullable InAppFlowWebAnalyticsService service) {
        this.browser = lifecycle;
        this.storage = pSecureStorage;
        this.tracker = new WebIAFTracker(service);
    }

    @JavascriptInterface
    public void clearSecureString() {
        try {
            if (null != this.storage) {
                this.storage.clear();
            }
        } catch (final Exception pException) {
            Log.e("ProgressJavascriptInterface", new StringBuilder().append("JS bridge: ").append(pException.toString()).toString());

        }
    }

    @JavascriptInterface
    public void hideActivity() {
        if (null != this.browser) {
            this.browser.hideProgress();
        }
    }

    @JavascriptInterface
    public String restoreSecureString() {
        // The page receives an empty string when there is no storage or when restore throws.
        String result = "";
        try {
            if (null != this.storage) {
                result = this.storage.restore();
            }
        } catch (final Exception pException) {
            new StringBuilder().append("JS bridge: ").append(pException.toString());

        }
        return result;
    }

    @JavascriptInterface
    public void saveSecureString(final String pArgument) {
        try {
            if (null != this.storage) {
                this.storage.save(pArgument);
            }
        } catch (final Exception pException) {
            Log.e("ProgressJavascriptInterface", new StringBuilder().append("JS bridge: ").append(pException.toString()).toString());

        }
    }

    @JavascriptInterface
    public void showActivity() {
        if (null != this.browser) {
            this.browser.showProgress();
        }
    }

    @JavascriptInterface
    public void trackAction(String data) {
        // Failures, including a JSONException from malformed data, are printed and swallowed, so
        // the script call returns normally.
        try {
            tracker.trackAction(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void trackError(String data) {
        try {
            tracker.trackError(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void trackScreen(String data) {
        try {
            tracker.trackScreen(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
