package com.ralrevex.orionandroid.model.aspot;

import com.ralrevex.orionandroid.model.promo.IPromoItemModel;

import java.util.List;

/**
 * The A-spot carousel: its promos and how often it scrolls on by itself.
 */
public interface IASpotModel {
    String getId();

    List<IPromoItemModel> getPromoCollection();

    /**
     * Milliseconds between automatic scrolls; 0 or less for none.
     */
    long getAutoScrollInterval();
}
