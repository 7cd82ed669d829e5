package com.ralrevex.orionandroid.model.curentlymostwatched;

import com.ralrevex.orionandroid.model.watchtv.IWatchTvItemsModel;

/**
 * The channels most watched right now.
 */
public interface ICurrentlyMostWatchedModel {
    IWatchTvItemsModel getCurrentlyMostWatchedItems();

    int getOrderPosition();

    /**
     * True when the page's A-spot already shows a most watched item.
     */
    boolean isASpotContainsMostWatchedItem();
}
