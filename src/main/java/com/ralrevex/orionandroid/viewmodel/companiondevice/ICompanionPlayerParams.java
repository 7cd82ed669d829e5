package com.ralrevex.orionandroid.viewmodel.companiondevice;

import androidx.annotation.Nullable;

/**
 * What a companion device (the set-top box or a Chromecast) needs to start playback: the playback
 * type and the ids of what is played.
 */
public interface ICompanionPlayerParams {

    final class Impl {

        private Impl() {
        }

        /**
         * A builder with only the playback type set.
         */
        public static CompanionPlayerParams.Builder getParamsWithPlaybackType(int playbackType) {
            return CompanionPlayerParams.builder().setPlaybackType(playbackType);
        }
    }

    int getPlaybackType();

    long getStartPosition();

    @Nullable
    String getStationId();

    @Nullable
    String getStationServiceId();

    @Nullable
    String getListingId();

    @Nullable
    String getListingCridId();

    @Nullable
    String getMediaItemId();

    @Nullable
    String getRecordingId();

    @Nullable
    Long getStartTime();

    long getPrePadding();
}
