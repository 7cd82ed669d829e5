package com.ralrevex.orionandroid.viewmodel.promo;

import com.ralrevex.orionandroid.model.promo.IPromoItemModel;

import java.util.List;

/**
 * A promo feed: its items that run now, in the feed's order, and the pause between slides that
 * the feed gives (0 when it gives none).
 */
public interface IPromoModel {

    List<IPromoItemModel> getPromoItems();

    long getPause();
}
