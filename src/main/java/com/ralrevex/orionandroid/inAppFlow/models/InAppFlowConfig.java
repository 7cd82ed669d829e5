/*
 * Supplies the in-app web flow module with its settings: layout and view ids, redirect and form
 * parameter names, host, web view color and a sign-out flag. Values are copied from an
 * InAppFlowParams object at construction and are then only read through the overriding getters, so
 * an instance does not change after it is built.
 */
package com.ralrevex.orionandroid.inAppFlow.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.externalbudnlemodule.inappmodule.configModels.InAppModuleConfig;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.inAppFlow.utils.ConfigOverlaperUtils;
import com.ralrevex.orionandroid.model.cq5.InAppFlowParams;

public class InAppFlowConfig extends InAppModuleConfig {

    private String redirectUri;
    private String paramRedirectUri;
    private String paramTarget;
    private String paramUser;
    private String paramPassword;
    private String paramError;
    private boolean signoutFlow;
    /**
     * This initializer runs during construction of every instance, before either constructor body,
     * so ContextHolder must already hold a context. Only the four-argument constructor replaces
     * this default color.
     */
    private int webViewColor = ContextCompat.getColor(ContextHolder.get(), R.color.Darkness);
    private String inAppFlowHost;

    /**
     * Runs the single-argument constructor first, then overrides the color, sign-out flag,
     * redirect URI and host. customRedirectUri must be non-null because equals is called on it. An
     * empty string keeps the redirect from the params, or null when the params are null.
     */
    public InAppFlowConfig(InAppFlowParams inAppFlowParams, String customRedirectUri, int color, boolean isSignoutFlow) {
        this(inAppFlowParams);
        webViewColor = color;
        signoutFlow = isSignoutFlow;
        if (customRedirectUri.equals("")) {
            redirectUri = inAppFlowParams != null ? inAppFlowParams.getRedirectUri() : null;
        } else {
            redirectUri = customRedirectUri;
        }
        // Without params the host gets a fixed literal string instead of the null the
        // single-argument constructor would leave.
        if (inAppFlowParams != null)
            inAppFlowHost = ConfigOverlaperUtils.getInAppFlowHost();
        else
            inAppFlowHost = "Magic9dc284c76dfa977f0759d01c1347acca6efb7a38f278a618e6f2e0924e5eb0339dc284c76dfa977f0759d01c1347acca6efb7a38f278a618e6f2e0924e5eb033";
    }

    public InAppFlowConfig(InAppFlowParams params) {
        // With null params every string field stays null and the color keeps its default.
        if (params != null) {
            redirectUri = params.getRedirectUri();
            paramRedirectUri = params.getParamsRedirect();
            paramTarget = params.getParamTarget();
            paramUser = params.getParamAuth();
            paramPassword = params.getParamPassword();
            paramError = params.getError();
            inAppFlowHost = ConfigOverlaperUtils.getInAppFlowHost();
        }
    }

    @NonNull
    @Override
    public String getInAppFlowHost() {
        return inAppFlowHost;
    }

    @Override
    public int getProgressViewId() {
        return R.id.progress;
    }

    @Override
    public int getWebViewId() {
        return R.id.web_view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.iaf_webview;
    }

    @NonNull
    @Override
    public String getRedirectUri() {
        return redirectUri;
    }

    @Nullable
    @Override
    public String getParamTargetView() {
        return paramTarget;
    }

    @NonNull
    @Override
    public String getParamRedirectUri() {
        return paramRedirectUri;
    }

    @NonNull
    @Override
    public String getParamUser() {
        return paramUser;
    }

    @NonNull
    @Override
    public String getParamPassword() {
        return paramPassword;
    }

    @Nullable
    @Override
    public String getParamError() {
        return paramError;
    }

    @Override
    public int getWebViewColor() {
        return webViewColor;
    }

    @Override
    public boolean isSignoutFlow() {
        return signoutFlow;
    }
}
