package com.ralrevex.externalbudnlemodule.inappmodule.providers;

import androidx.annotation.Nullable;

import com.ralrevex.externalbudnlemodule.inappmodule.configModels.InAppModuleConfig;

/**
 * The in-app flow's settings from the app's CQ5 configuration.
 */
public interface CQ5Provider {
    InAppModuleConfig getInAppFlowConfig();

    /**
     * The page that finishes a verification link that the app was opened with.
     */
    String getVerificationUrl(@Nullable String url);

    /**
     * The page of a flow: 0 registration, 1 username recovery, 2 password recovery; null for
     * another.
     */
    @Nullable
    String getWebPageUrl(int flowType);

    /**
     * Whether the flow runs from the bundle shipped with the app rather than from the web.
     */
    boolean isLocalBundle();
}
