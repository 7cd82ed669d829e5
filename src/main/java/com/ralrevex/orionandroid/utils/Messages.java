package com.ralrevex.orionandroid.utils;

import com.ralrevex.orionandroid.network.outage.IOutage;

/**
 * Texts of messages that come from services rather than from the app's resources.
 */
public final class Messages {

    private Messages() {
    }

    /**
     * The message that the outage service gives for the current outage, empty when it gives none.
     */
    public static String getOutage(IOutage outage) {
        String message = outage == null ? null : outage.getMessage();
        return message == null ? "" : message.trim();
    }
}
