/*
 * Interface for the watch TV screen: its channel list, favourite channels and flags about
 * visibility, entitlement, out-of-home use and sorting. Each nested item holds one channel with
 * its current programme and, in the next-prefixed getters, the following one. The item type is
 * Parcelable and is also the element type of IWatchTvItemsModel's list, while the outer model is
 * not Parcelable.
 */
package com.ralrevex.orionandroid.model.watchtv;

import android.os.Parcelable;

import java.util.List;

/**
 * The channels of the watch TV screen, each with its current and next programme.
 */
public interface IWatchTvModel {
    List<String> getFavoriteChannels();
    List<IWatchTvItem> getListWatchTvItems();
    boolean hasEntitledChannels();
    boolean isAllChannelsExistsIncludingInvisible();
    boolean isAllChannelsIsOutOfHomeEnabled();
    boolean isChannelsSortingNotAvailable();
    boolean isStreamableVisibleChannelsEmpty();
    boolean isVisibleChannelsEmpty();

    interface IWatchTvItem extends Parcelable {
        boolean isEmpty();
        String getStationId();
        String getStationServiceId();
        String getListingIdAsString();
        String getCurrentProgramTitle();
        String getNextProgramTitle();
        /**
         * This getter and the other time getters return boxed Longs, so unboxing a null value
         * throws a NullPointerException.
         */
        Long getStartTime();
        Long getEndTime();
        String getStreamImage();
        String getSmallStreamImage();
        boolean isAdult();
        boolean isHasReminder();
        String getRecordingStatus();
        boolean isRepeatable();
        boolean isNextRepeatable();
        boolean isOutOfHomeEnabled();
        Long getNextStartTime();
        Long getNextEndTime();
        String getNextListingIdAsString();
        boolean getNextIsAdult();
        String getChannelTitle();
        /**
         * Start and end times also come as strings, next to the numeric ones.
         */
        String getNextListingStartTime();
        String getCurrentListingStartTime();
        String getCurrentListingEndTime();
        String getChannelLogo();
        boolean isChromeCastSupportedLinear();
        boolean isStreamedViaExternalApp();
        String getExternalAppStreamUrl();
        String getExternalAppName();
        boolean isStationHd();
        String getStationVideo();
        boolean getStationReplayTvEnabled();
        /**
         * These three availabilities are primitive longs, so an absent value cannot be told apart
         * from zero.
         */
        long getStationReplayTvAvailability();
        long getStationStartOverAvailability();
        long getStationReplayTvVosdalAvailability();
        boolean isVisibleChannel();
        boolean isEntitled();
    }
}
