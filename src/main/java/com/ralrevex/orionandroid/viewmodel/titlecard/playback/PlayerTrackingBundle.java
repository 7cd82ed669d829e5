/*
 * Abstract value type for IPlayerTrackingBundle, whose concrete class and builder come from
 * PlayerTrackingBundleValue. Callers get a fresh builder from builder(), set the fields the
 * tracking event has, and call build(). Each setter returns the builder so calls can be chained.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.playback;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.tracking.model.bundle.IPlayerTrackingBundle;

/**
 * Value form of the player's tracking data.
 */
public abstract class PlayerTrackingBundle implements IPlayerTrackingBundle {

    public static Builder builder() {
        // Creates a new builder on every call, so separate bundles share no builder state.
        return new PlayerTrackingBundleValue.PlayerTrackingBundleValueBuilder();
    }

    public abstract static class Builder {
        public abstract Builder setDownloadState(@Nullable String downloadState);

        /**
         * Primitive, like the two flags, so it cannot be left null. Unlike most string fields,
         * these carry no nullable annotation.
         */
        public abstract Builder setDuration(long duration);

        /**
         * Linear and replay are separate flags, so a bundle can set either, both or neither.
         */
        public abstract Builder setIsLinear(boolean isLinear);

        public abstract Builder setIsReplay(boolean isReplay);

        public abstract Builder setListingId(@Nullable String listingId);

        public abstract Builder setMediaGroupId(@Nullable String mediaGroupId);

        public abstract Builder setMediaGroupName(@Nullable String mediaGroupName);

        public abstract Builder setMediaItemId(@Nullable String mediaItemId);

        public abstract Builder setMediaItemName(@Nullable String mediaItemName);

        public abstract Builder setOpenedFrom(@Nullable String openedFrom);

        /**
         * The only string setter without a nullable annotation.
         */
        public abstract Builder setOutputType(String outputType);

        public abstract Builder setParentId(@Nullable String parentId);

        public abstract Builder setPlaybackState(@Nullable String playbackState);

        public abstract Builder setProgramId(@Nullable String programId);

        public abstract Builder setProgramTitle(@Nullable String programTitle);

        public abstract Builder setProviderId(@Nullable String providerId);

        public abstract Builder setSecondaryTitle(@Nullable String secondaryTitle);

        public abstract Builder setStationId(@Nullable String stationId);

        public abstract Builder setStationTitle(@Nullable String stationTitle);

        public abstract Builder setStudioName(@Nullable String studioName);

        public abstract PlayerTrackingBundle build();
    }
}
