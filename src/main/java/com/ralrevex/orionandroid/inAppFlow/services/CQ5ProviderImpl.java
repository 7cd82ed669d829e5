/*
 * Answers the web flow module's questions about URLs and configuration by reading the current CQ5
 * settings from HorizonConfig and the URL helpers in ConfigOverlaperUtils; no state is kept
 * between calls.
 */
package com.ralrevex.orionandroid.inAppFlow.services;

import androidx.annotation.Nullable;

import com.ralrevex.externalbudnlemodule.inappmodule.configModels.InAppModuleConfig;
import com.ralrevex.externalbudnlemodule.inappmodule.providers.CQ5Provider;
import com.ralrevex.orionandroid.BuildConfig;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.inAppFlow.models.InAppFlowConfig;
import com.ralrevex.orionandroid.inAppFlow.utils.ConfigOverlaperUtils;
import com.ralrevex.orionandroid.model.cq5.CQ5;
import com.ralrevex.orionandroid.model.cq5.InAppFlowParams;

public class CQ5ProviderImpl implements CQ5Provider {


    @Override
    public InAppModuleConfig getInAppFlowConfig() {
        // A new config is built on each call through the single-argument constructor, so it has
        // the default color and a false sign-out flag.
        CQ5 cq5 = HorizonConfig.getInstance().getCq5();
        return new InAppFlowConfig(cq5.getInAppParams());
    }

    @Override
    public String getVerificationUrl(@Nullable String url) {
        // A null URL, or one without the received-link prefix, is returned unchanged; a matching
        // URL is mapped to its final link.
        if (url != null && url.startsWith(ConfigOverlaperUtils.getInAppVerificationReceivedLink())) {
            return ConfigOverlaperUtils.getInAppVerificationFinalLink(url);
        } else {
            return url;
        }
    }

    @Override
    public String getWebPageUrl(int flowType) {
        // Flow types 0, 1 and 2 select registration, username recovery and password recovery; any
        // other value yields null.
        switch (flowType) {
            case 0:
                return ConfigOverlaperUtils.getInAppRegistrationUrl();
            case 1:
                return ConfigOverlaperUtils.getInAppRecoveryUsernameUrl();
            case 2:
                return ConfigOverlaperUtils.getInAppRecoveryPasswordUrl();
            default:
                return null;
        }
    }

    @Override
    public boolean isLocalBundle() {
        InAppFlowParams inAppFlowParams = HorizonConfig.getInstance().getCq5().getInAppParams();
        // True only when the build does not use the overlaper, the params exist and they ask for
        // the local bundle.
        return !BuildConfig.USE_OVERLAPER && inAppFlowParams != null &&
                inAppFlowParams.useLocalBundle();
    }
}
