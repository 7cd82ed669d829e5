/*
 * WebViewClient that watches navigations for two kinds of URL. A URL containing the configured
 * in-app flow host goes to the action handler as a handover and is not loaded. A URL starting with
 * the redirect URI has its auth code read and reported to the auth callback, as success or as an
 * error when the code is missing. Every finished page hides progress and, in a sign-out flow, also
 * triggers the sign-out action.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.web;

import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.ralrevex.externalbudnlemodule.inappmodule.auth.AuthViewCallback;
import com.ralrevex.externalbudnlemodule.inappmodule.configModels.InAppModuleConfig;
import com.ralrevex.externalbudnlemodule.inappmodule.responseModel.AuthCodeResponse;
import com.ralrevex.externalbudnlemodule.inappmodule.services.InAppFlowRedirectHandlerImpl;
import com.ralrevex.externalbudnlemodule.inappmodule.services.WebActionHandler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IAFVirginWebClient extends AbstractIAFWebClient {

    private final AuthViewCallback<AuthCodeResponse> authCallback;
    private final WebActionHandler actionHandler;
    private final InAppModuleConfig config;

    IAFVirginWebClient(@NonNull InAppModuleConfig config,
                              @NonNull AuthViewCallback<AuthCodeResponse> authCallback,
                              @NonNull WebActionHandler actionHandler) {
        this.authCallback = authCallback;
        this.actionHandler = actionHandler;
        this.config = config;
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs on every finished page while the config is in sign-out mode, passing that page's
        // URL.
        if (config.isSignoutFlow())
            actionHandler.handleAction(SSOWebClientActionCode.SIGN_OUT_ACTION, Uri.parse(url), view, config);
        lifecycle.hideProgress();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true stops the WebView from loading the URL itself; false lets it load
            // normally.
            return handleUrl(url, view);

    }

    @Override
    public void onReceivedSslError(final WebView pWebView, final SslErrorHandler pHandler, final SslError pError) {
        super.onReceivedSslError(pWebView, pHandler, pError);
    }


    private boolean handleUrl(String url, WebView view){
        // This is a case-insensitive substring match anywhere in the URL, checked before the
        // redirect URI, so a redirect URI that contains the host is treated as a handover.
        if (url.toLowerCase().contains(config.getInAppFlowHost().toLowerCase())) {
            actionHandler.handleAction(SSOWebClientActionCode.HANDOVER_ACTION, Uri.parse(url), view, config);
            return true;
        }else if (url.startsWith(config.getRedirectUri())) {
            Uri uri = Uri.parse(url);
            String authCode = uri.getQueryParameter(config.getParamAuthCode());
            // An absent or empty code is an error; the error text comes from the configured error
            // parameter, or is null when no error parameter name is configured.
            if (TextUtils.isEmpty(authCode))
                authCallback.onErrorReceived(InAppFlowRedirectHandlerImpl.REDIRECT_ERROR,
                        TextUtils.isEmpty(config.getParamError()) ? null : uri.getQueryParameter(config.getParamError()), lifecycle);
            else
                authCallback.onSuccess(new AuthCodeResponse(authCode,null));
            return true;
        }else{
            return false;
        }
    }

    /**
     * These string codes are passed to handleAction; SOURCE retention keeps the annotation out of
     * the compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SSOWebClientActionCode {
        String SIGN_OUT_ACTION = "0";
        String HANDOVER_ACTION = "1";
    }
}
