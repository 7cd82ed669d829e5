package com.ralrevex.orionandroid.ui.settings.pin;

/**
 * The outcome of a PIN request. pinAction is 1 when the PIN was verified, 2 when the request was
 * cancelled and 3 when the PIN is locked; lockTime is then the minutes left until it unlocks.
 */
public final class PinVerificationModel {

    private final int pinAction;
    private final long lockTime;

    private PinVerificationModel(Builder builder) {
        pinAction = builder.pinAction;
        lockTime = builder.lockTime;
    }

    public int getPinAction() {
        return pinAction;
    }

    public long getLockTime() {
        return lockTime;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private int pinAction;
        private long lockTime;

        public Builder setPinAction(int pinAction) {
            this.pinAction = pinAction;
            return this;
        }

        public Builder setLockTime(long lockTime) {
            this.lockTime = lockTime;
            return this;
        }

        public PinVerificationModel build() {
            return new PinVerificationModel(this);
        }
    }
}
