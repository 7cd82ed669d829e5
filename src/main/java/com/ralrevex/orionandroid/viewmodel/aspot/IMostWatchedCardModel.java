package com.ralrevex.orionandroid.viewmodel.aspot;

import com.ralrevex.orionandroid.model.promo.IPromoItemModel;

/**
 * A carousel card of the channel most watched now, with the programme on air.
 */
public interface IMostWatchedCardModel extends IPromoItemModel {
    String getStationId();

    String getStationTitle();

    String getChannelLogoUrl();

    boolean isVisibleChannel();

    String getListingIdAsString();

    String getProgramTitle();

    String getProgramTimeIntervalAsString();

    boolean isReplay();

    String getLiveImageUrl();

    boolean isLiveImageUrlBlurred();
}
