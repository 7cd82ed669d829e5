/*
 * Defines a Parcelable group of saved entries, giving the items through getItems and an int
 * ordering position through getOrderPosition. The nested ISavedItem is a read-only view of one
 * entry: its ids, airing and entitlement times, price and currency, image URLs, recording details,
 * progress and flags. Getters marked @Nullable may return null. Times that can be absent use a
 * boxed Long so null is possible, while the primitive long and int getters always produce a value.
 * The interfaces declare no behaviour; it lives in their implementations.
 */
package com.ralrevex.orionandroid.model.yourstuff;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

public interface ISavedModel extends Parcelable {

    /**
     * Only the outer model extends Parcelable; this nested interface does not.
     */
    interface ISavedItem {

        @Nullable
        String getAiringDate();

        @Nullable
        String getChannelId();

        @Nullable
        String getChannelTitle();

        @Nullable
        String getCpeId();

        String getCurrency();

        long getDuration();

        long getEntitlementEnd();

        /**
         * A boxed Long, unlike getEntitlementEnd or getExpirationDate, so an absent end time can
         * be given as null.
         */
        @Nullable
        Long getEndTime();

        String getEntitlementState();

        int getEpisodesCount();

        long getExpirationDate();

        @Nullable
        String getImageUrlLand();

        @Nullable
        String getImageUrlPortrait();

        int getItemType();

        long getLastUpdate();

        @Nullable
        Long getLatestBroadcastStartTime();

        @Nullable
        String getLdvrRecordingId();

        @Nullable
        String getListingId();

        @Nullable
        String getMediaGroupId();

        @Nullable
        String getMediaItemId();

        @Nullable
        String getNdvrRecordingId();

        @Nullable
        String getNdvrRecordingSource();

        @Nullable
        String getNdvrRecordingState();

        @Nullable
        String getNdvrRecordingType();

        long getOffset();

        @Nullable
        String getParentId();

        @Nullable
        String getPosterUrl();

        String getPrice();

        int getProgress();

        @Nullable
        String getProviderTitle();

        @Nullable
        String getSecondaryTitle();

        /**
         * A boxed Long like getEndTime, so a missing start time is null rather than a default
         * number.
         */
        @Nullable
        Long getStartTime();

        long getStationRecordingPaddingInMillis();

        @Nullable
        String getSeriesEpisodeNumber();

        @Nullable
        String getSeriesNumber();

        String getTitle();

        SavedType getType();

        boolean isAdult();

        boolean isAvailable();

        boolean isBoxOnly();

        boolean isPlaybackAvailable();

        boolean isReplay();

        boolean isSeries();

        boolean isTvod();

        boolean isWatched();

    }

    List<ISavedItem> getItems();

    int getOrderPosition();

}
