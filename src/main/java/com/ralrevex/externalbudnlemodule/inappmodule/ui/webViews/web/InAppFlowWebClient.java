/*
 * WebViewClient for the in-app flow that intercepts navigation to the configured redirect URI,
 * hands it to an InAppFlowRedirectHandler and keeps the WebView from loading it. It works through
 * the shared IAFWebViewState. onPageStarted shows progress and may set loadingOverridden. Errors
 * from in-app flow URLs set needShowProgress and reach the auth callback only when no redirect is
 * being handled. onPageFinished applies pending history and cache clearing, hides progress, loads
 * any held URL and resets the override flag. initializeWebViewClient must be called first, because
 * every callback uses the state and lifecycle it sets.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.web;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.ralrevex.externalbudnlemodule.inappmodule.auth.AuthViewCallback;
import com.ralrevex.externalbudnlemodule.inappmodule.configModels.InAppModuleConfig;
import com.ralrevex.externalbudnlemodule.inappmodule.services.InAppFlowRedirectHandler;
import com.ralrevex.externalbudnlemodule.inappmodule.services.InAppFlowRedirectHandlerImpl;
import com.ralrevex.externalbudnlemodule.inappmodule.services.WebActionHandler;

import java.util.Map;

/**
 * Web client for handling In Application webflow
 */

final class InAppFlowWebClient extends AbstractIAFWebClient{
    /**
     * The handler is built from the same config, callback and action handler, and is attached to
     * the view state and lifecycle in initializeWebViewClient.
     */
    private final InAppFlowRedirectHandler redirectHandler;
    private final InAppModuleConfig config;
    private final AuthViewCallback callback;

    public InAppFlowWebClient(@NonNull InAppModuleConfig config,
                              @NonNull AuthViewCallback callback,
                              @NonNull WebActionHandler actionHandler) {
        this.callback = callback;
        this.config = config;
        this.redirectHandler = new InAppFlowRedirectHandlerImpl(config, callback, actionHandler);
    }

    /**
     * Formats a request as {url = ...;\nmethod = ...;\nrequestHeaders = {name: value;\n...}\n},
     * with one line per header; a request with only Accept: text/html ends in Accept:
     * text/html;\n}\n}.
     */
    private static String requestToString(final WebResourceRequest pRequest) {
        final StringBuilder result = new StringBuilder();
        result.append("{url = ").append(pRequest.getUrl()).append(";\nmethod = ").append(pRequest.getMethod())
                .append(";\nrequestHeaders = {");

        final Map<String, String> requestHeaders = pRequest.getRequestHeaders();
        for (final String key : requestHeaders.keySet()) {
            result.append(key).append(": ").append(requestHeaders.get(key)).append(";\n");
        }
        return result.append("}\n}").toString();
    }

    /**
     * Uses the same layout for a response: reason phrase, status code, then headers.
     */
    private static String responseToString(final WebResourceResponse pResponse) {
        final StringBuilder result = new StringBuilder();
        result.append("{reasonPhrase = ").append(pResponse.getReasonPhrase()).append(";\nstatusCode = ")
                .append(pResponse.getStatusCode()).append(";\nresponseHeaders = {");

        final Map<String, String> responseHeaders = pResponse.getResponseHeaders();
        for (final String key : responseHeaders.keySet()) {
            result.append(key).append(": ").append(responseHeaders.get(key)).append(";\n");
        }
        return result.append("}\n}").toString();
    }

    /**
     * needShowProgress is set even when the error is not reported, so the next onPageFinished
     * leaves progress visible; the callback is skipped while loadingOverridden is true, that is,
     * while a redirect is being handled.
     */
    private void showError(final int errorCode, final CharSequence description) {
        this.viewState.setNeedShowProgress(true);
        if (!this.viewState.hasLoadingOverridden()) {
            this.lifecycle.showProgress();
            this.callback.onErrorReceived(errorCode, description, this.lifecycle);
        }
    }

    /**
     * The host must equal the configured host exactly, unlike the substring test in the legacy
     * onReceivedError; API, token and favicon requests are excluded, so "/peal/api/x" on that host
     * returns false.
     */
    private boolean isInAppFlowUrl(@NonNull Uri pUri) {
        final String host = pUri.getHost();
        final String path = pUri.getEncodedPath();
        return  host != null
                && (host.equals(this.config.getInAppFlowHost()))
                && path != null && !path.contains("/peal/api/")
                && !path.contains("/oauth/oauth20/token")
                && !pUri.toString().contains("favicon.ico");
    }

    /**
     * Initialize web view client
     *
     * @param pWebView         web view
     * @param pLifecycle       web browser
     * @param pIAFWebViewState web view state
     */
    @Override
    public final void initializeWebViewClient(@NonNull final WebView pWebView,
                                              @NonNull final WebBrowserLifecycle pLifecycle,
                                              @NonNull final IAFWebViewState pIAFWebViewState) {

        // The base call stores state and lifecycle and registers this client; the redirect handler
        // is then attached to the same objects.
        super.initializeWebViewClient(pWebView, pLifecycle, pIAFWebViewState);
        this.redirectHandler.attachToWebView(pIAFWebViewState, pLifecycle);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onPageFinished(final WebView pWebView, final String pUrl) {
        new StringBuilder().append("onPageFinished() called with: pView = [").append(pWebView).append("], pUrl = [").append(pUrl).append("]");

        // Cleanup waits for a real page, skipping about:blank, and runs once because the flag is
        // reset. Form data and cache are cleared only inside this branch, so needClearFormData
        // alone has no effect. clearCache(false) keeps disk files.
        if (this.viewState.isNeedClearHistory() && !pUrl.equals("about:blank")) {
            pWebView.clearHistory();
            this.viewState.setNeedClearHistory(false);

            if (this.viewState.isNeedClearFormData()) {
                pWebView.clearFormData();

                pWebView.clearCache(false);
                this.viewState.setNeedClearFormData(false);
            }
        }

        super.onPageFinished(pWebView, pUrl);

        // An error reported since the page started keeps progress on screen.
        if (!this.viewState.isNeedShowProgress()) {
            this.lifecycle.hideProgress();
        }

        // The held URL loads after the current page finishes and is then cleared, so it loads only
        // once.
        if (this.viewState.hasHoldedUrl()) {
            this.lifecycle.loadUrlWithoutClearingFormData(this.viewState.getHoldedUrl());
            this.viewState.holdUrl(null);
        }

        // Resetting the flag here lets a later page start intercept the redirect URI again.
        this.viewState.setLoadingOverridden(false);
    }

    /**
     * Intercepts the redirect uri when page loading starts
     *
     * @param pView    web view
     * @param pUrl     url
     * @param pFavicon bitmap favicon
     */
    @Override
    public final void onPageStarted(final WebView pView, final String pUrl, final Bitmap pFavicon) {
        new StringBuilder().append("onPageStarted() called with: pView = [").append(pView).append("], pUrl = [")
                .append(pUrl).append("], pFavicon = [").append(pFavicon).append("]");

        this.lifecycle.showProgress();
        // Every page start drops the authorized flag.
        this.viewState.setAuthorized(false);

        // The flag is set before the handler runs and before stopLoading, so showError suppresses
        // errors from the stopped load; a second start while the flag is set takes the normal
        // branch instead.
        if (!this.viewState.hasLoadingOverridden() && pUrl.startsWith(this.config.getRedirectUri())) {
            this.viewState.setLoadingOverridden(true);
            this.redirectHandler.handleRedirectUrl(Uri.parse(pUrl), pView);
            pView.stopLoading();
        } else {
            // A normal load clears needShowProgress, so onPageFinished hides progress unless an
            // error arrives first.
            this.viewState.setNeedShowProgress(false);
            this.viewState.setLoadingOverridden(false);
            super.onPageStarted(pView, pUrl, pFavicon);
        }
    }

    @Override
    public final void onReceivedError(final WebView pView, final int pErrorCode, final String pDescription, final String pFailUrl) {
        super.onReceivedError(pView, pErrorCode, pDescription, pFailUrl);

        // The error is reported when the failing URL is unknown, or when it contains the in-app
        // flow host and is not an API, token or favicon request.
        if ((null == pFailUrl)
                || (pFailUrl.contains(this.config.getInAppFlowHost()) && !pFailUrl.contains("/peal/api/") && !pFailUrl.contains("/oauth/oauth20/token") && !pFailUrl.contains("favicon.ico"))) {

            new StringBuilder().append("onReceivedError() called with: view = [").append(pView).append("], errorCode = [").append(pErrorCode)
                    .append("], description = [").append(pDescription).append("], failUrl = [")
                    .append(pFailUrl).append("]");

            showError(pErrorCode, pDescription);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public final void onReceivedError(final WebView pView, final WebResourceRequest pRequest, final WebResourceError pError) {
        super.onReceivedError(pView, pRequest, pError);
        final Uri url = pRequest.getUrl();

        // main frame errors are reported by the legacy onReceivedError through the base implementation
        if (!pRequest.isForMainFrame() && (null == url || isInAppFlowUrl(url))) {

            new StringBuilder().append("onReceivedHttpError() called with: view = [").append(pView)
                    .append("], request = [").append(requestToString(pRequest)).append("], errorResponse = [")
                    .append("{errorCode = ").append(pError.getErrorCode())
                    .append(";\ndescription = ").append(pError.getDescription()).append("\n}").append("]");

            showError(pError.getErrorCode(), pError.getDescription());
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final void onReceivedHttpError(final WebView pView, final WebResourceRequest pRequest, final WebResourceResponse pErrorResponse) {
        super.onReceivedHttpError(pView, pRequest, pErrorResponse);
        final Uri url = pRequest.getUrl();

        // only errors of in-app flow urls are reported
        if (null == url || isInAppFlowUrl(url)) {

            new StringBuilder().append("onReceivedHttpError() called with: view = [").append(pView)
                    .append("], request = [").append(requestToString(pRequest)).append("], errorResponse = [")
                    .append(responseToString(pErrorResponse)).append("]");

            // A 503 response, for example, is passed on as code 503 with its reason phrase.
            showError(pErrorResponse.getStatusCode(), pErrorResponse.getReasonPhrase());
        }
    }

    @RequiresApi (api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView pWebView, final WebResourceRequest pRequest) {
        final String url = pRequest.getUrl().toString();
        boolean result = true;
        // Redirect URI loads go to the handler and return true so the WebView does not load them;
        // anything else gets the default decision. Both overloads apply this rule, and which one
        // the WebView calls depends on the platform version.
        if (url.startsWith(this.config.getRedirectUri())) {
            this.redirectHandler.handleRedirectUrl(Uri.parse(url), pWebView);
        } else {
            result = super.shouldOverrideUrlLoading(pWebView, pRequest);
        }
        return result;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView pWebView, final String pUrl) {
        boolean result = true;
        if (pUrl.startsWith(this.config.getRedirectUri())) {
            this.redirectHandler.handleRedirectUrl(Uri.parse(pUrl), pWebView);
        } else {
            result = super.shouldOverrideUrlLoading(pWebView, pUrl);
        }
        return result;
    }
}
