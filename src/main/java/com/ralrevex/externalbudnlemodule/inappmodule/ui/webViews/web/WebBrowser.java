/*
 * Lays out the web flow's browser from the config and drives its web view for the fragment and the
 * web client. initComponents replaces any earlier layout, finds the web view and progress view by
 * the config's ids, and enables JavaScript and DOM storage. It then registers the JS interface and
 * hands the web client the web view, this browser and the shared view state. Until it has run,
 * loads are held in the view state and the other calls do nothing.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.externalbudnlemodule.inappmodule.configModels.InAppModuleConfig;
import com.ralrevex.externalbudnlemodule.inappmodule.services.InAppFlowWebAnalyticsService;
import com.ralrevex.externalbudnlemodule.inappmodule.services.SecureStorageService;

/**
 * The browser of the web flow: it inflates the config's layout, shows the pages in its web view
 * through the given web client, and gives the pages the JS interface for the spinner, the secure
 * store and analytics. A URL loaded before initComponents is held and loaded then.
 */
public class WebBrowser extends FrameLayout implements WebBrowserLifecycle {
    /**
     * The name under which page scripts see the interface.
     */
    static final String JAVASCRIPT_INTERFACE = "Android";

    /**
     * Shared with the web client through initializeWebViewClient, and holds the deferred URL and
     * the form-data flag.
     */
    private final IAFWebViewState viewState = new IAFWebViewState();
    private WebView webView;
    private View progressView;

    public WebBrowser(final Context context) {
        super(context);
    }

    public WebBrowser(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public WebBrowser(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public void initComponents(@NonNull final AbstractIAFWebClient webClient, @NonNull final InAppModuleConfig config,
                               @Nullable final SecureStorageService storage) {
        // Clears an earlier layout so that a repeat call leaves one web view, not two.
        removeAllViews();
        inflate(getContext(), config.getLayoutId(), this);
        webView = findViewById(config.getWebViewId());
        progressView = findViewById(config.getProgressViewId());
        webView.setBackgroundColor(config.getWebViewColor());
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The storage also serves as the analytics sink only when it implements that interface;
        // otherwise the JS interface gets null analytics.
        final InAppFlowWebAnalyticsService analytics =
                storage instanceof InAppFlowWebAnalyticsService ? (InAppFlowWebAnalyticsService) storage : null;
        webView.addJavascriptInterface(new ProgressJavascriptInterface(this, storage, analytics), JAVASCRIPT_INTERFACE);
        webClient.initializeWebViewClient(webView, this, viewState);
        if (viewState.hasHoldedUrl()) {
            final String url = viewState.getHoldedUrl();
            // The hold is cleared before loading so that a later initComponents does not load the
            // URL again.
            viewState.holdUrl(null);
            loadUrlWithoutClearingFormData(url);
        }
    }

    @Override
    public void loadUrlWithoutClearingFormData(final String url) {
        if (webView == null) {
            viewState.holdUrl(url);
            return;
        }
        // Marks in the shared view state that form data is kept for this load.
        viewState.setNeedClearFormData(false);
        webView.loadUrl(url);
    }

    @Override
    public boolean canGoBack() {
        // Navigates back and returns true; with no web view or no history it returns false,
        // leaving back to the caller.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void showProgress() {
        if (progressView != null) {
            // Posted so that calls from the JS interface's thread reach the view on the main
            // thread.
            post(() -> progressView.setVisibility(View.VISIBLE));
        }
    }

    @Override
    public void hideProgress() {
        if (progressView != null) {
            post(() -> progressView.setVisibility(View.GONE));
        }
    }
}
