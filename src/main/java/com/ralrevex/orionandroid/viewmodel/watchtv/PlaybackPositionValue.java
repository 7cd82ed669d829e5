/*
 * Immutable playback position of three longs, built only through its Builder, which needs all
 * three set. The builder's set methods forward to its with methods, and build forwards to
 * buildPlaybackPosition, so every path goes through the same completeness check. equals reads the
 * other side through PlaybackPosition getters, so another subclass holding the same three values
 * compares equal.
 */
package com.ralrevex.orionandroid.viewmodel.watchtv;

final class PlaybackPositionValue extends PlaybackPosition {

    private final long playerPosition;
    private final long streamDuration;
    private final long playerPositionInTimeline;

    /**
     * Private, so instances come only from Builder.buildPlaybackPosition.
     */
    private PlaybackPositionValue(long playerPosition, long streamDuration, long playerPositionInTimeline) {
        this.playerPosition = playerPosition;
        this.streamDuration = streamDuration;
        this.playerPositionInTimeline = playerPositionInTimeline;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any PlaybackPosition is compared through its getters, not just this class.
        if (o instanceof PlaybackPosition) {
            PlaybackPosition position = (PlaybackPosition) o;
            return playerPosition == position.getPlayerPosition()
                    && streamDuration == position.getStreamDuration()
                    && playerPositionInTimeline == position.getPlayerPositionInTimeline();
        }
        return false;
    }

    @Override
    public final long getPlayerPosition() {
        return playerPosition;
    }

    @Override
    public final long getPlayerPositionInTimeline() {
        return playerPositionInTimeline;
    }

    @Override
    public final long getStreamDuration() {
        return streamDuration;
    }

    @Override
    public final int hashCode() {
        // Each long is folded to an int by xoring its high and low halves, then mixed with the
        // multiplier 1000003. It covers the same three fields as equals, so equal objects hash
        // alike.
        int h = 1000003;
        h ^= (int) (playerPosition ^ (playerPosition >>> 32));
        h *= 1000003;
        h ^= (int) (streamDuration ^ (streamDuration >>> 32));
        h *= 1000003;
        h ^= (int) (playerPositionInTimeline ^ (playerPositionInTimeline >>> 32));
        return h;
    }

    @Override
    public final String toString() {
        return "PlaybackPosition{playerPosition=" + playerPosition + ", streamDuration=" + streamDuration
                + ", playerPositionInTimeline=" + playerPositionInTimeline + "}";
    }

    static final class Builder extends PlaybackPosition.Builder {
        /**
         * Boxed so null marks a value never set; 0 counts as set.
         */
        private Long playerPosition;
        private Long streamDuration;
        private Long playerPositionInTimeline;

        @Override
        public final PlaybackPosition.Builder withPlayerPosition(long playerPosition) {
            this.playerPosition = playerPosition;
            return this;
        }

        @Override
        public final PlaybackPosition buildPlaybackPosition() {
            // Every unset name is collected so one exception lists them all, for example "Missing
            // required properties: streamDuration playerPositionInTimeline".
            String missing = "";
            if (playerPosition == null) {
                missing += " playerPosition";
            }
            if (streamDuration == null) {
                missing += " streamDuration";
            }
            if (playerPositionInTimeline == null) {
                missing += " playerPositionInTimeline";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The three Longs unbox here, and the check above has shown none is null. The builder
            // keeps its fields, so building again makes another instance with the current values.
            return new PlaybackPositionValue(playerPosition, streamDuration, playerPositionInTimeline);
        }

        @Override
        public final PlaybackPosition.Builder withStreamDuration(long streamDuration) {
            this.streamDuration = streamDuration;
            return this;
        }

        /**
         * Forwards to buildPlaybackPosition so both entry points apply the same check.
         */
        @Override
        public final IStreamModel.IPlaybackPosition build() {
            return buildPlaybackPosition();
        }

        @Override
        public final PlaybackPosition.Builder withPlayerPositionInTimeline(long playerPositionInTimeline) {
            this.playerPositionInTimeline = playerPositionInTimeline;
            return this;
        }

        /**
         * The set methods of the interface builder forward to the with methods, so both families
         * fill the same fields.
         */
        @Override
        public final IStreamModel.IPlaybackPosition.Builder setPlayerPosition(long value) {
            return withPlayerPosition(value);
        }

        @Override
        public final IStreamModel.IPlaybackPosition.Builder setPlayerPositionInTimeline(long value) {
            return withPlayerPositionInTimeline(value);
        }

        @Override
        public final IStreamModel.IPlaybackPosition.Builder setStreamDuration(long value) {
            return withStreamDuration(value);
        }
    }
}
