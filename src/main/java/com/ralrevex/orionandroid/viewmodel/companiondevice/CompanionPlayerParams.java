/*
 * Abstract value of what a companion player needs to start playback, filled through a chained
 * Builder whose concrete class is AutoValueCompanionPlayerParams.BuilderImpl.
 */
package com.ralrevex.orionandroid.viewmodel.companiondevice;

import androidx.annotation.Nullable;

/**
 * Value type of the companion player params. Instances come only from builder(), which starts
 * with start position and pre-padding 0; build() requires the playback type.
 */
public abstract class CompanionPlayerParams implements ICompanionPlayerParams {

    public static Builder builder() {
        // Setting the defaults here means a caller that sets only the playback type still has a
        // value for both of these.
        return new AutoValueCompanionPlayerParams.BuilderImpl()
                .setStartPosition(0)
                .setPrePadding(0);
    }

    public abstract static class Builder {
        public abstract Builder setPlaybackType(int playbackType);

        public abstract Builder setStartPosition(long startPosition);

        /**
         * The ids and the start time are nullable, so a params object can name just a station,
         * listing, media item or recording and leave the rest null.
         */
        public abstract Builder setStationId(@Nullable String stationId);

        public abstract Builder setStationServiceId(@Nullable String stationServiceId);

        public abstract Builder setListingId(@Nullable String listingId);

        public abstract Builder setListingCridId(@Nullable String listingCridId);

        public abstract Builder setMediaItemId(@Nullable String mediaItemId);

        public abstract Builder setRecordingId(@Nullable String recordingId);

        public abstract Builder setStartTime(@Nullable Long startTime);

        public abstract Builder setPrePadding(long prePadding);

        public abstract CompanionPlayerParams build();
    }
}
