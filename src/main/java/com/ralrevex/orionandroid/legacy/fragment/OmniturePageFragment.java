package com.ralrevex.orionandroid.legacy.fragment;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.tracking.getters.IOmniturePageGetter;

/**
 * A screen fragment that names the page it is tracked as; the hosting activity reports the name
 * of the fragment it shows. Screens without a page name of their own give null.
 */
public abstract class OmniturePageFragment extends AbstractFragment implements IOmniturePageGetter {

    @Nullable
    @Override
    public String getOmniturePage() {
        return null;
    }
}
