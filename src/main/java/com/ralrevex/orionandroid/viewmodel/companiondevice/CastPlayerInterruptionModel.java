/*
 * Carries why cast playback stopped, as a reason number, a message and a code that are fixed once
 * built. A fresh builder leaves reason and code at 0 and message null until they are set, and
 * build() checks none of them.
 */
package com.ralrevex.orionandroid.viewmodel.companiondevice;

/**
 * Immutable interruption of cast playback. Instances come only from builder().
 */
public final class CastPlayerInterruptionModel implements ICastPlayerInterruptionModel {

    private final int reason;
    private final String message;
    private final int code;

    private CastPlayerInterruptionModel(int reason, String message, int code) {
        this.reason = reason;
        this.message = message;
        this.code = code;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int getReason() {
        return reason;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public int getCode() {
        return code;
    }

    public static final class Builder {
        private int reason;
        private String message;
        private int code;

        /**
         * The constructor is private so a builder can be had only through builder().
         */
        private Builder() {
        }

        public Builder setReason(int reason) {
            this.reason = reason;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        /**
         * Each build() takes the builder's current values, so one builder can produce several
         * models that differ only in fields set between calls.
         */
        public CastPlayerInterruptionModel build() {
            return new CastPlayerInterruptionModel(reason, message, code);
        }
    }
}
