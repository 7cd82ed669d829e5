package com.ralrevex.externalbudnlemodule.inappmodule.strategy;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrevex.externalbudnlemodule.inappmodule.providers.CQ5Provider;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.fragments.LocalFlowFragment;

/**
 * Shows the flow from the bundle shipped with the app. A verification link opens the registration
 * page in browse mode, which hands the link on to the bundle once the page has loaded.
 */
public class LocalBundleStrategy implements BundleStrategy {
    static final int REGISTRATION_PAGE = 0;

    private final CQ5Provider cq5Provider;

    public LocalBundleStrategy(@NonNull final CQ5Provider cq5Provider) {
        this.cq5Provider = cq5Provider;
    }

    @Nullable
    @Override
    public Fragment getBundleFragment(@Nullable final String dataString) {
        final String verificationUrl = cq5Provider.getVerificationUrl(dataString);
        if (verificationUrl == null) {
            return null;
        }
        final Bundle flags = new Bundle();
        flags.putBoolean("IS_BROWSE", true);
        flags.putString("VERIFICATION_URL", verificationUrl);
        return getBundleFragment(flags, REGISTRATION_PAGE);
    }

    @Nullable
    @Override
    public Fragment getBundleFragment(@NonNull final Bundle flags, final int pageType) {
        final String url = cq5Provider.getWebPageUrl(pageType);
        return url == null ? null : LocalFlowFragment.newInstance(flags, url);
    }
}
