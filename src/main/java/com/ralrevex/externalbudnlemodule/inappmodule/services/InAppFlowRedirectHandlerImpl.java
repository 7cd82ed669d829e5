package com.ralrevex.externalbudnlemodule.inappmodule.services;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.ralrevex.externalbudnlemodule.inappmodule.auth.AuthViewCallback;
import com.ralrevex.externalbudnlemodule.inappmodule.configModels.InAppModuleConfig;
import com.ralrevex.externalbudnlemodule.inappmodule.responseModel.AuthCredResponse;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.web.IAFWebViewState;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.web.WebBrowserLifecycle;

/**
 * Reads a redirect by the config's parameter names: an error parameter reports an error; a user
 * parameter ends the flow with the credentials and the target view as the flow type; a target
 * view alone is an action code for the action handler.
 */
public class InAppFlowRedirectHandlerImpl implements InAppFlowRedirectHandler {
    /**
     * The error code reported when the redirect carries an error: the flow failed, no page did.
     */
    public static final int REDIRECT_ERROR = -100;

    private final InAppModuleConfig config;
    private final AuthViewCallback callback;
    private final WebActionHandler actionHandler;
    private IAFWebViewState viewState;
    private WebBrowserLifecycle lifecycle;

    public InAppFlowRedirectHandlerImpl(@NonNull final InAppModuleConfig config,
                                        @NonNull final AuthViewCallback callback,
                                        @NonNull final WebActionHandler actionHandler) {
        this.config = config;
        this.callback = callback;
        this.actionHandler = actionHandler;
    }

    @Override
    public void attachToWebView(@NonNull final IAFWebViewState viewState, @NonNull final WebBrowserLifecycle lifecycle) {
        this.viewState = viewState;
        this.lifecycle = lifecycle;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleRedirectUrl(@NonNull final Uri uri, @NonNull final WebView webView) {
        final String error = queryParameter(uri, config.getParamError());
        final String user = queryParameter(uri, config.getParamUser());
        final String target = queryParameter(uri, config.getParamTargetView());
        if (!TextUtils.isEmpty(error)) {
            callback.onErrorReceived(REDIRECT_ERROR, error, lifecycle);
        } else if (!TextUtils.isEmpty(user)) {
            if (viewState != null) {
                viewState.setAuthorized(true);
            }
            callback.onSuccess(new AuthCredResponse(user, queryParameter(uri, config.getParamPassword()), target));
        } else if (!TextUtils.isEmpty(target)) {
            actionHandler.handleAction(target, uri, webView, config);
        }
        if (lifecycle != null) {
            lifecycle.hideProgress();
        }
    }

    private static String queryParameter(final Uri uri, final String name) {
        return TextUtils.isEmpty(name) || uri.isOpaque() ? null : uri.getQueryParameter(name);
    }
}
