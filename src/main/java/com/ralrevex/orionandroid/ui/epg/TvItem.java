/*
 * Menu entries, each tied to a string resource. getTitle resolves the resource at call time
 * through ContextHolder, and toString returns that title so an entry can be displayed directly.
 */
package com.ralrevex.orionandroid.ui.epg;

import androidx.annotation.StringRes;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.R;

public enum TvItem {
    WATCH_TV(R.string.MENU_TITLE_WATCH),
    TV_GUIDE(R.string.MENU_TITLE_GUIDE),
    RENT(R.string.MOVIES_AND_SERIES_TAB_RENT);

    private final int titleRes;

    TvItem(@StringRes int titleRes) {
        this.titleRes = titleRes;
    }

    public final String getTitle() {
        return ContextHolder.get().getString(titleRes);
    }

    @Override
    public final String toString() {
        return getTitle();
    }
}
