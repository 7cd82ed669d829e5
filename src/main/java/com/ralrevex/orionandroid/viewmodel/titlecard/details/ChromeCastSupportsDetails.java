/*
 * Reads five casting columns from a title card cursor into plain flags, which ChromeCastSupports
 * then maps one to one onto its kinds. The reading is tolerant, so a query without these columns
 * still yields all false.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import android.database.Cursor;

import by.istin.android.xcore.utils.CursorUtils;

/**
 * The casting flags as stored: per channel for linear, replay, start-over and nDVR, per provider
 * for VOD.
 */
public abstract class ChromeCastSupportsDetails {

    /**
     * Unlike ChromeCastSupports.builder, this sets no defaults, so each flag must be set before
     * build.
     */
    public static Builder builder() {
        return new ChromeCastSupportsDetailsValue.ChromeCastSupportsDetailsBuilder();
    }

    /**
     * Reads the CHROME_CAST_SUPPORTED_FOR_* columns that the title card queries select. A column
     * the query doesn't select, or a NULL, counts as not supported.
     */
    public static ChromeCastSupportsDetails fromTitleCardCursor(Cursor cursor) {
        // Reads from the cursor's current row and never moves it, so the caller must position the
        // cursor first.
        return builder()
                .setChannelSupportedForLinear(isSupported("CHROME_CAST_SUPPORTED_FOR_LINEAR", cursor))
                .setChannelSupportedForReplay(isSupported("CHROME_CAST_SUPPORTED_FOR_REPLAY", cursor))
                .setChannelSupportedForStartover(isSupported("CHROME_CAST_SUPPORTED_FOR_STARTOVER", cursor))
                .setChannelSupportedForNdvr(isSupported("CHROME_CAST_SUPPORTED_FOR_NDVR", cursor))
                .setProviderSupportedForVod(isSupported("CHROME_CAST_SUPPORTED_FOR_VOD", cursor))
                .build();
    }

    private static boolean isSupported(String column, Cursor cursor) {
        // Reads the column as a nullable integer instead of a primitive, so a NULL stays
        // distinguishable from 0.
        Integer value = CursorUtils.getSafeInt(column, cursor);
        // Any non-zero value counts as supported: 1 or -1 gives true, 0 or null gives false.
        return value != null && value != 0;
    }

    public abstract boolean isChannelSupportedForLinear();

    public abstract boolean isChannelSupportedForReplay();

    public abstract boolean isChannelSupportedForStartover();

    public abstract boolean isChannelSupportedForNdvr();

    public abstract boolean isProviderSupportedForVod();

    public abstract static class Builder {
        public abstract Builder setChannelSupportedForLinear(boolean isChannelSupportedForLinear);

        public abstract Builder setChannelSupportedForReplay(boolean isChannelSupportedForReplay);

        public abstract Builder setChannelSupportedForStartover(boolean isChannelSupportedForStartover);

        public abstract Builder setChannelSupportedForNdvr(boolean isChannelSupportedForNdvr);

        public abstract Builder setProviderSupportedForVod(boolean isProviderSupportedForVod);

        public abstract ChromeCastSupportsDetails build();
    }
}
