package com.ralrevex.horizon.ui.carousel.indicator;

import android.content.Context;

import com.ralrevex.horizon.ui.recycler.abstraction.IndicatorItem;

/**
 * Makes the indicator items of a page indicator from their class, through its (Context)
 * constructor.
 */
final class IndicatorItemFactory {

    private IndicatorItemFactory() {
    }

    static IndicatorItem create(Class<? extends IndicatorItem> itemClass, Context context) {
        try {
            return itemClass.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(itemClass.getName() + " needs a public (Context) constructor", e);
        }
    }
}
