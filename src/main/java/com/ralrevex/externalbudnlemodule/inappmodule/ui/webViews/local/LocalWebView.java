/*
 * Hosts the local flow's pages in a web view and gives them a bridge object whose calls reach the
 * screen callback, a tracker and the flow activity. init must run first. It turns on JavaScript
 * and DOM storage, sets a client that reports each finished page to the support-action callback,
 * and registers the bridge. The two setters store listeners that the client, goBack and the bridge
 * read at call time, so calls reach whichever listener was set last; the tracker is the one
 * exception.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.local;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.ralrevex.externalbudnlemodule.inappmodule.ui.AuthFlowActivity;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.local.WebViewServices.analytics.LocalIAFTracker;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.local.WebViewServices.analytics.Tracker;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.local.WebViewServices.bridge.Bridge;

/**
 * The web view of the local flow (the bundle shipped with the app). The bundle's pages reach the
 * screen, its store, analytics and the flow's results through the "NativeBridge" JS interface;
 * each call is carried out on the main thread.
 */
public class LocalWebView extends WebView implements WebViewLifecycle {
    /**
     * The name under which page scripts see the bridge, as a global object.
     */
    static final String JAVASCRIPT_INTERFACE = "NativeBridge";

    private SupportActionCallback supportActionCallback;
    private AuthFlowActivity authFlowActivity;

    public LocalWebView(final Context context) {
        super(context);
    }

    public LocalWebView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalWebView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void init() {
        // DOM storage lets the bundle's pages use localStorage and sessionStorage.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                // A page may finish loading before a listener is set, and such loads go
                // unreported.
                if (supportActionCallback != null) {
                    supportActionCallback.onUrlLoaded(url);
                }
            }
        });
        // Each call of init registers a new bridge, and with it a new tracker built from the
        // activity set at that moment.
        addJavascriptInterface(new NativeBridge(), JAVASCRIPT_INTERFACE);
    }

    /**
     * In browse mode the bundle decides what back means; otherwise back goes through the page
     * history and, at its start, ends the flow.
     */
    @Override
    public void goBack(final boolean alert) {
        if (alert) {
            loadUrl(Bridge.goBack());
        } else if (canGoBack()) {
            goBack();
        } else if (authFlowActivity != null) {
            authFlowActivity.finish();
        }
    }

    @Override
    public void setSupportActionListener(final SupportActionCallback supportActionCallback) {
        this.supportActionCallback = supportActionCallback;
    }

    @Override
    public void setAuthFlowResponseListener(final AuthFlowActivity activity) {
        this.authFlowActivity = activity;
    }

    /**
     * What the bundle's pages may call.
     */
    final class NativeBridge {
        /**
         * Reads the activity's analytics service once, when init builds the bridge; if no activity
         * is set yet, the tracker is given null.
         */
        private final Tracker tracker = new LocalIAFTracker(authFlowActivity == null ? null : authFlowActivity.getAnalyticsService());

        @JavascriptInterface
        public void showActivity(final String title) {
            // Bridge methods are called off the main thread, so changes to the views are posted to
            // it.
            post(() -> supportActionCallback.showActivity(title));
        }

        @JavascriptInterface
        public void hideActivity() {
            post(() -> supportActionCallback.hideActivity());
        }

        @JavascriptInterface
        public void resetTitle(final String title) {
            post(() -> supportActionCallback.resetTitle(title));
        }

        /**
         * save, restore and clearStore run on the bridge's thread and are not posted, because
         * restore must return its value to the script synchronously.
         */
        @JavascriptInterface
        public void save(final String key, final String value) throws Exception {
            supportActionCallback.save(key, value);
        }

        @JavascriptInterface
        public String restore(final String key) throws Exception {
            return supportActionCallback.restore(key);
        }

        @JavascriptInterface
        public void clearStore() {
            supportActionCallback.clearStore();
        }

        @JavascriptInterface
        public void trackAction(final String action, final String data) throws Exception {
            tracker.trackAction(action, data);
        }

        @JavascriptInterface
        public void trackScreen(final String pageName, final String data) throws Exception {
            tracker.trackScreen(pageName, data);
        }

        @JavascriptInterface
        public void onRegistered(final String username, final String password) {
            // The activity is read when the posted task runs, so a listener set after the page's
            // call still receives the result.
            post(() -> authFlowActivity.onRegistered(username, password));
        }

        @JavascriptInterface
        public void onRestoredUsername(final String username) {
            post(() -> authFlowActivity.onRestoredUsername(username));
        }

        @JavascriptInterface
        public void onRestoredPassword(final String username, final String password) {
            post(() -> authFlowActivity.onRestoredPassword(username, password));
        }

        @JavascriptInterface
        public void close() {
            // close ends the flow the same way back does at the start of the history, through the
            // activity's finish.
            post(() -> authFlowActivity.finish());
        }
    }
}
