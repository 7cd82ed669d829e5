package com.ralrevex.orionandroid.tracking.model.bundle;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.tracking.model.ITrackingBundle;

/**
 * A promoted item that was opened: the section and feed it was shown in, its position there and
 * the ids of what it points to.
 */
public interface IPromotionTrackingBundle extends ITrackingBundle {

    @Nullable
    String getSectionIdentifier();

    @Nullable
    String getFeedId();

    int getItemPosition();

    @Nullable
    String getItemType();

    @Nullable
    String getItemTargetUrl();

    @Nullable
    String getChannelId();

    @Nullable
    String getStationId();

    @Nullable
    String getListingId();

    @Nullable
    String getProgramId();

    @Nullable
    String getMediaGroupId();
}
