package com.ralrevex.m4w.core.utils;

/**
 * The optional m4w features that this app ships with.
 */
public class FeaturesUtil {

    private static final boolean CHANNEL_GENRES = true;
    private static final boolean SHARING = true;

    /**
     * @return true when channel genres are shown and tracked
     */
    public static boolean isChannelGenresEnabled() {
        return CHANNEL_GENRES;
    }

    /**
     * @return true when channels and videos can be shared
     */
    public static boolean isSharingEnabled() {
        return SHARING;
    }
}
