package com.ralrevex.orionandroid.tracking.getters;

import androidx.annotation.Nullable;

/**
 * A screen that names the page it is tracked as.
 */
public interface IOmniturePageGetter {

    @Nullable
    String getOmniturePage();
}
