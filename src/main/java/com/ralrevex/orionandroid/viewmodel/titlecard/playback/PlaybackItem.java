/*
 * Abstract value type for IPlaybackItem, whose concrete class and builder are PlaybackItemValue.
 * Callers get a builder only through builder(), set the fields their kind of playback needs, and
 * call build(). The nested Builder declares one chained setter per interface getter, each
 * returning the builder.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.playback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.ralrevex.orionandroid.model.asset.VideoAssetType;
import com.ralrevex.orionandroid.viewmodel.conviva.IBaseConvivaModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IPermissionModel;
import com.ralrevex.orionandroid.viewmodel.video.IVideoModel;

/**
 * Value form of IPlaybackItem.
 */
public abstract class PlaybackItem implements IPlaybackItem {

    /**
     * Every builder starts with post padding 0, so callers that never set it still produce a value
     * for the primitive field.
     */
    public static Builder builder() {
        // Without a post padding the playback ends with the listing.
        return new PlaybackItemValue.PlaybackItemValueBuilder().setPostPaddingMillis(0);
    }

    public abstract static class Builder {
        public abstract Builder setAssetId(@Nullable String assetId);

        public abstract Builder setAssetType(VideoAssetType assetType);

        public abstract Builder setChannelId(@Nullable String channelId);

        public abstract Builder setConvivaModel(@Nullable IBaseConvivaModel convivaModel);

        public abstract Builder setCpeId(@Nullable String cpeId);

        public abstract Builder setDrmScheme(@Nullable String drmScheme);

        public abstract Builder setListingId(@Nullable String listingId);

        public abstract Builder setMediaItemId(@Nullable String mediaItemId);

        public abstract Builder setNdvrRecordingId(@Nullable String ndvrRecordingId);

        public abstract Builder setParentalRatingDescription(@Nullable ParentalRatingDescription parentalRatingDescription);

        /**
         * Not annotated nullable, matching the interface's non-null getter. The playback
         * executables pass the permission model of the resolved or not-entitled entitlements.
         */
        public abstract Builder setPermissionModel(IPermissionModel permissionModel);

        public abstract Builder setPostPaddingMillis(long postPaddingMillis);

        public abstract Builder setStartPosition(@Nullable Long startPosition);

        /**
         * In milliseconds; only replay and network-recording playback set it, from the channel's
         * padding in seconds times 1000.
         */
        public abstract Builder setStationPaddingMillis(@Nullable Long stationPaddingMillis);

        public abstract Builder setVideoModel(@Nullable IVideoModel videoModel);

        public abstract PlaybackItem build();
    }
}
