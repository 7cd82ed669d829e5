package com.ralrevex.orionandroid.tracking.utils;

import com.ralrevex.orionandroid.player.model.PlayerErrors;

/**
 * Decides which player error codes are reported as technical errors. The errors that have events
 * of their own (parental PIN, out of home, blackout, concurrency, discarded stream) are not.
 */
public final class ErrorCodeFilterUtils {

    private static final PlayerErrors[] OWN_EVENT_ERRORS = {
            PlayerErrors.PARENTAL_PIN,
            PlayerErrors.OUT_OF_HOME,
            PlayerErrors.BLACKOUT,
            PlayerErrors.CONCURRENCY,
            PlayerErrors.DISCARDED_STREAM
    };

    private ErrorCodeFilterUtils() {
    }

    public static boolean isCodeAllowed(int code) {
        for (PlayerErrors error : OWN_EVENT_ERRORS) {
            if (error.getErrorCode() == code) {
                return false;
            }
        }
        return true;
    }
}
