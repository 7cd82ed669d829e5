/*
 * Interface for a feed lane whose nested item type gives each title's display data: ids, images,
 * provider, watch progress and rent end.
 */
package com.ralrevex.orionandroid.model.feeds;

import java.util.List;

/**
 * An on-demand feed lane: its items and how the lane shows them.
 */
public interface IFeedModel {
    List<IFeedItem> getFeedItems();

    String getId();

    String getTitle();

    int getOrderPosition();

    boolean getIsExpandable();

    String getDefaultSorting();

    interface IFeedItem {
        String getRealId();

        String getTitle();

        String getStation();

        String getProvider();

        /**
         * Boxed, so unboxing a null value throws a NullPointerException.
         */
        Long getLatestBroadcastStartTime();

        boolean isAdult();

        boolean isReplay();

        boolean isWatched();

        /**
         * A primitive int, so an absent value cannot be told apart from zero.
         */
        int getProgressPercent();

        String getPoster();

        String getImageUrlPortrait();

        String getGroupType();

        int getEpisodesCount();

        long getRentEntitlementEnd();
    }
}
