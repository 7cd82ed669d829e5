/*
 * Maps each backend content type to the string key used for it, with getClassName(String) doing
 * the reverse lookup.
 */
package com.ralrevex.m4w.core.api;

public enum ClassName {
    VIDEOS("videos"),
    VIDEOS_MANAGEMENT("videos_management"),
    PLAYLIST_VIDEOS("playlist_videos"),
    CHANNELS_VIDEOS("channels_videos"),
    CHANNELS("channels"),
    CHANNELS_ALL("channels_all"),
    CHANNELS_SPECIAL("channels_special"),
    CATEGORIES("categories"),
    PLAYLISTS("playlists"),
    FEATURED_PLAYLISTS("featured_playlists"),
    PLAYLISTS_SPECIAL("playlists_special"),
    CHANNELS_FEATURED("channels_featured"),
    TRENDING_TOPICS("trending_topics"),
    SEARCH_VIDEOS("video"),
    SEARCH_CHANNELS("channel");

    private final String value;

    ClassName(String value) {
        this.value = value;
    }

    /**
     * Scans all constants in order and returns null when no key matches, e.g. "video" gives
     * SEARCH_VIDEOS, "videos" gives VIDEOS, and null or an unknown string gives null.
     */
    public static ClassName getClassName(String value) {
        for (ClassName className : ClassName.values()) {
            if (className.getClassName().equals(value)) {
                return className;
            }
        }
        return null;
    }

    public final String getClassName() {
        return this.value;
    }
}
