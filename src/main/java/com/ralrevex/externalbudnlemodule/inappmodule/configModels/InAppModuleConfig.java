package com.ralrevex.externalbudnlemodule.inappmodule.configModels;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The host app's settings of the in-app flow: where the flow lives, the redirect that ends it and
 * the names of the redirect's query parameters, and the layout that the browser shows it in.
 */
public abstract class InAppModuleConfig {

    @NonNull
    public abstract String getInAppFlowHost();

    @IdRes
    public abstract int getProgressViewId();

    @IdRes
    public abstract int getWebViewId();

    @LayoutRes
    public abstract int getLayoutId();

    @NonNull
    public abstract String getRedirectUri();

    @Nullable
    public abstract String getParamTargetView();

    @NonNull
    public abstract String getParamRedirectUri();

    @NonNull
    public abstract String getParamUser();

    @NonNull
    public abstract String getParamPassword();

    @Nullable
    public abstract String getParamError();

    public abstract int getWebViewColor();

    public abstract boolean isSignoutFlow();

    /**
     * The redirect's parameter that carries the authorisation code: OAuth 2.0's "code".
     */
    @NonNull
    public String getParamAuthCode() {
        return "code";
    }
}
