package com.ralrevex.orionandroid.viewmodel.watchtv;

import com.google.auto.value.AutoValue;

/**
 * AutoValue value class. The set... methods adapt the interface's builder names to the AutoValue
 * property setters.
 */
@AutoValue
public abstract class PlaybackPosition implements IStreamModel.IPlaybackPosition {

    @AutoValue.Builder
    abstract static class PlaybackPositionBuilder implements Builder {

        public abstract PlaybackPositionBuilder playerPosition(long playerPosition);

        public abstract PlaybackPositionBuilder playerPositionInTimeline(long playerPositionInTimeline);

        public abstract PlaybackPositionBuilder streamDuration(long streamDuration);

        public abstract PlaybackPosition autoBuild();

        @Override
        public IStreamModel.IPlaybackPosition build() {
            return autoBuild();
        }

        @Override
        public IStreamModel.IPlaybackPosition.Builder setPlayerPosition(long position) {
            return playerPosition(position);
        }

        @Override
        public IStreamModel.IPlaybackPosition.Builder setPlayerPositionInTimeline(long positionInTimeline) {
            return playerPositionInTimeline(positionInTimeline);
        }

        @Override
        public IStreamModel.IPlaybackPosition.Builder setStreamDuration(long duration) {
            return streamDuration(duration);
        }
    }

    public static IStreamModel.IPlaybackPosition.Builder builder() {
        // All three fields get 0 up front. AutoValue's build() throws if a primitive property was
        // never set, so partial builders still succeed.
        return new AutoValue_PlaybackPosition.Builder().playerPosition(0L).streamDuration(0L).playerPositionInTimeline(0L);
    }
}
