package com.ralrevex.externalbudnlemodule.inappmodule.strategy;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Makes the fragment that shows a flow, from the web or from the local bundle; null when there is
 * no page to show.
 */
public interface BundleStrategy {
    /**
     * For a verification link that the app was opened with.
     */
    @Nullable
    Fragment getBundleFragment(@Nullable String dataString);

    /**
     * For a flow by its page type (see CQ5Provider.getWebPageUrl), with the fragment's flags.
     */
    @Nullable
    Fragment getBundleFragment(@NonNull Bundle flags, int pageType);
}
