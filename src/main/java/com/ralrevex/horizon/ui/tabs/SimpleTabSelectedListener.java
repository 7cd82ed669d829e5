package com.ralrevex.horizon.ui.tabs;

import com.google.android.material.tabs.TabLayout;

/**
 * A {@link TabLayout.OnTabSelectedListener} that does nothing: subclasses override only the
 * callbacks they need.
 */
public class SimpleTabSelectedListener implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
