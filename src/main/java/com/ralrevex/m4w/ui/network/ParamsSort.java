/*
 * Fixed set of sort options, each pairing a display title, an order key and a string resource id.
 * Lookups scan the constants to map a title or an order key back to a constant.
 */
package com.ralrevex.m4w.ui.network;

import com.ralrevex.m4w.ui.R;

public enum ParamsSort {
    ALPHA("A - Z", "alpha", R.string.DIC_MFW_VIDEOS_FILTER_AZ),

    POPULAR("Popular", "popular.desc", R.string.DIC_MFW_VIDEOS_FILTER_POPULARITY);

    private final String order;

    private final int titleId;

    private final String title;

    ParamsSort(final String title, final String order, final int titleId) {
        this.order = order;
        this.title = title;
        this.titleId = titleId;
    }

    /**
     * Compares titles with case-sensitive equals; returns null when nothing matches, including for
     * a null title.
     */
    public static ParamsSort getSortByTitle(String title) {
        for (ParamsSort sort : ParamsSort.values()) {
            if (sort.getTitle().equals(title)) {
                return sort;
            }
        }
        return null;
    }

    public final String getOrder() {
        return this.order;
    }

    /**
     * Although this is an instance method, it ignores this and searches every constant, e.g. any
     * constant given "popular.desc" returns POPULAR; an unmatched key gives null.
     */
    public final ParamsSort getSortByOrder(String order) {
        for (ParamsSort sort : ParamsSort.values()) {
            if (sort.getOrder().equals(order)) {
                return sort;
            }
        }
        return null;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getTitleId() {
        return this.titleId;
    }
}
