/*
 * Read-only view of one continue-watching entry; the nullable getters are for values an item may
 * lack, such as rented data or ids that only one of the two sources fills.
 */
package com.ralrevex.orionandroid.viewmodel.continuewatching;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.viewmodel.rented.IRentedItem;

public interface IContinueWatchingItem {

    String getId();

    /**
     * 0 for media items and 1 or 2 for listings, as ContinueWatchingItem.fromCachedBookmark
     * assigns them.
     */
    int getType();

    @Nullable
    String getMediaGroupId();

    String getTitle();

    String getSecondaryTitle();

    @Nullable
    String getImageUrlLand();

    @Nullable
    String getImageUrlPortrait();

    String getPoster();

    boolean isAdult();

    boolean isReplay();

    String getSeriesNumber();

    String getSeriesEpisodeNumber();

    boolean isSeries();

    String getProvider();

    /**
     * Set when the item is built, from the bookmark and the item's duration in milliseconds.
     */
    int getProgressPercent();

    @Nullable
    Long getExpirationDate();

    @Nullable
    Long getStartTime();

    Long getLatestBroadcastStartTime();

    @Nullable
    Long getEndTime();

    boolean isAvailable();

    @Nullable
    String getMediaItemId();

    @Nullable
    String getListingId();

    @Nullable
    String getRecordingId();

    @Nullable
    String getShowName();

    @Nullable
    IRentedItem getRentedItem();
}
