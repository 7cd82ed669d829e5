/*
 * Immutable holder for the playback position, built only through its Builder.
 */
package com.ralrevex.orionandroid.ui.player.model;

/**
 * What the player screen keeps across its recreation: the playback position, in milliseconds.
 */
public final class PlayerRestoreInstanceModel {

    private final long position;

    private PlayerRestoreInstanceModel(long position) {
        this.position = position;
    }

    public static Builder builder() {
        return new Builder();
    }

    public long getPosition() {
        return position;
    }

    public static final class Builder {

        /**
         * Left at 0 when setPosition is never called, so an unset builder yields position 0.
         */
        private long position;

        public Builder setPosition(long position) {
            this.position = position;
            return this;
        }

        public PlayerRestoreInstanceModel build() {
            return new PlayerRestoreInstanceModel(position);
        }
    }
}
