/*
 * Immutable value the player screen uses to describe an error, built only through its Builder
 * since the constructor is private. Fields are fixed once built and read back through plain
 * getters.
 */
package com.ralrevex.orionandroid.ui.player;

import androidx.annotation.Nullable;

/**
 * The error the player screen shows: its type, how it is shown (mode), an extra text such as the
 * error id, and a time that goes with it (-1 for none).
 */
public final class PlayerViewErrorModel {

    private final int errorType;
    private final int mode;
    @Nullable
    private final String additionalInfo;
    private final long additionalTimeParam;

    private PlayerViewErrorModel(int errorType, int mode, @Nullable String additionalInfo, long additionalTimeParam) {
        this.errorType = errorType;
        this.mode = mode;
        this.additionalInfo = additionalInfo;
        this.additionalTimeParam = additionalTimeParam;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getErrorType() {
        return errorType;
    }

    public int getMode() {
        return mode;
    }

    @Nullable
    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public long getAdditionalTimeParam() {
        return additionalTimeParam;
    }

    public static final class Builder {

        /**
         * Type and mode default to 0 and the extra text to null when not set.
         */
        private int errorType;
        private int mode;
        private String additionalInfo;
        /**
         * -1 means no time, so a builder whose time setter is never called yields -1.
         */
        private long additionalTimeParam = -1;

        public Builder setErrorType(int errorType) {
            this.errorType = errorType;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setAdditionalInfo(@Nullable String additionalInfo) {
            this.additionalInfo = additionalInfo;
            return this;
        }

        public Builder setAdditionalTimeParam(long additionalTimeParam) {
            this.additionalTimeParam = additionalTimeParam;
            return this;
        }

        public PlayerViewErrorModel build() {
            // Each build makes a new model from the builder's current values, so one builder can
            // produce several models.
            return new PlayerViewErrorModel(errorType, mode, additionalInfo, additionalTimeParam);
        }
    }
}
