package com.ralrevex.orionandroid.ui.playernew;

/**
 * A playback error value. Built through builder(); the parameter is 0 unless it is set.
 */
public abstract class PlayerError implements IPlayerError {

    public static Builder builder() {
        return new PlayerErrorValue.PlayerErrorBuilder().setAditionalParam(0);
    }

    public abstract static class Builder {

        public abstract Builder setCode(int code);

        public abstract Builder setAditionalParam(long aditionalParam);

        public abstract PlayerError build();
    }
}
