/*
 * Describes a search type, an adapter layout resource, and optional header and menu titles.
 */
package com.ralrevex.orionandroid.ui.titlecard;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

public interface IStrategy {
    int getSearchType();
    @Nullable String getHeaderTitle();
    @LayoutRes int getAdapterLayout();
    @Nullable String getMenuTitle();
}
