package com.ralrevex.orionandroid.viewmodel.player;

/**
 * The final PlaybackRecording that its builder makes, in the form of AutoValue's classes.
 */
final class AutoValue_PlaybackRecording extends PlaybackRecordingValue {

    AutoValue_PlaybackRecording(String mediaItemId, String listingId, String ndvrRecordingId, Long vodOffset) {
        super(mediaItemId, listingId, ndvrRecordingId, vodOffset);
    }
}
