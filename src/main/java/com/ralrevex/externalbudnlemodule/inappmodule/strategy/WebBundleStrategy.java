/*
 * Builds the web flow's fragment by asking the CQ5 provider for a page URL: either the
 * verification page for a link the app was opened with, or a flow's page by its type. It returns
 * null when the provider has no URL.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.strategy;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrevex.externalbudnlemodule.inappmodule.providers.CQ5Provider;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.fragments.WebFlowFragment;

/**
 * Shows the flow's web pages in the browser.
 */
public class WebBundleStrategy implements BundleStrategy {
    private final CQ5Provider cq5Provider;

    public WebBundleStrategy(@NonNull final CQ5Provider cq5Provider) {
        this.cq5Provider = cq5Provider;
    }

    @Nullable
    @Override
    public Fragment getBundleFragment(@Nullable final String dataString) {
        final String url = cq5Provider.getVerificationUrl(dataString);
        return url == null ? null : WebFlowFragment.newInstance(url);
    }

    @Nullable
    @Override
    public Fragment getBundleFragment(@NonNull final Bundle flags, final int pageType) {
        final String url = cq5Provider.getWebPageUrl(pageType);
        // The flags are not passed on; the web fragment gets only the URL.
        return url == null ? null : WebFlowFragment.newInstance(url);
    }
}
