package com.ralrevex.orionandroid.viewmodel.watchtv;

/**
 * A playback position. PlaybackPositionValue is its value class and builder; the set... methods of the
 * interface's builder delegate to the with... methods.
 */
public abstract class PlaybackPosition implements IStreamModel.IPlaybackPosition {

    abstract static class Builder implements IStreamModel.IPlaybackPosition.Builder {

        public abstract Builder withPlayerPosition(long playerPosition);

        public abstract Builder withPlayerPositionInTimeline(long playerPositionInTimeline);

        public abstract Builder withStreamDuration(long streamDuration);

        public abstract PlaybackPosition buildPlaybackPosition();
    }

    public static IStreamModel.IPlaybackPosition.Builder builder() {
        // All three fields get 0 up front. The value class's builder throws if a property was
        // never set, so partial builders still succeed.
        return new PlaybackPositionValue.Builder().withPlayerPosition(0L).withStreamDuration(0L).withPlayerPositionInTimeline(0L);
    }
}
