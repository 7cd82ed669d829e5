/*
 * Serves one fragment per entry of a private copy of the tab data list to a state-saving pager
 * adapter. Each requested page takes its fragment and argument bundle from the data entry, and its
 * title from getTitleString.
 */
package com.ralrevex.horizon.ui.tabs;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment tabs adapter
 */
public class HznTabsAdapter<T extends IHznTabFragmentData> extends FragmentStatePagerAdapter {

    private final List<T> tabData;
    private final Context context;

    public HznTabsAdapter(final Context context, final FragmentManager fm, final List<T> tabData) {
        super(fm);
        this.context = context;
        // Copied so that later changes to the caller's list cannot alter getCount behind the
        // adapter's back.
        this.tabData = new ArrayList<>(tabData);
    }

    @Override
    public int getCount() {
        return tabData.size();
    }

    @Override
    public Fragment getItem(final int position) {
        T data = tabData.get(position);
        Fragment fragment = data.getFragment();
        // Arguments are overwritten each time a page is requested, replacing any bundle set
        // earlier on the same fragment instance.
        fragment.setArguments(data.getFragmentBundle());
        return fragment;
    }

    public T getItemByPosition(int position) {
        return tabData.get(position);
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return ((IHznTabFragmentData) tabData.get(position)).getTitleString();
    }
}
