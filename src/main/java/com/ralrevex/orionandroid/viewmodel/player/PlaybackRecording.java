/*
 * Abstract value type for IPlaybackRecording, created through
 * PlaybackRecordingValue.RecordingBuilder. Every setter accepts null, so any subset of the three
 * ids and the offset may be given.
 */
package com.ralrevex.orionandroid.viewmodel.player;

import androidx.annotation.Nullable;

public abstract class PlaybackRecording implements IPlaybackRecording {

    public static Builder builder() {
        return new PlaybackRecordingValue.RecordingBuilder();
    }

    public abstract static class Builder {

        public abstract Builder setMediaItemId(@Nullable String mediaItemId);

        public abstract Builder setListingId(@Nullable String listingId);

        public abstract Builder setNdvrRecordingId(@Nullable String ndvrRecordingId);

        public abstract Builder setVodOffset(@Nullable Long vodOffset);

        public abstract PlaybackRecording build();
    }
}
