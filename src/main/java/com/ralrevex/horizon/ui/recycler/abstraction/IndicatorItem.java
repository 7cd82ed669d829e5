package com.ralrevex.horizon.ui.recycler.abstraction;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * One item of a page indicator: active for the current page, inactive for the others.
 */
public abstract class IndicatorItem extends AppCompatImageView {

    public IndicatorItem(Context context) {
        super(context);
    }

    /**
     * @return this item, so that a call can be chained.
     */
    public abstract IndicatorItem setActive(boolean active);
}
