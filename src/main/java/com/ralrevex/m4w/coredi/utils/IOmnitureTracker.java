/*
 * Each video call takes the video's descriptive fields as separate strings and the screen path as
 * a list of levels, so the tracker needs no model types. Search, preference, opt-in and sharing
 * calls take their own plain values. trackState has no parameters, so the page it reports must
 * come from the tracker's own state. getPrevPageName and updatePreviousPage work on a previous
 * page name that the tracker keeps.
 */
package com.ralrevex.m4w.coredi.utils;

import java.util.List;

/**
 * Sends the m4w screens' states and actions to analytics.
 */
public interface IOmnitureTracker {

    String getPrevPageName();

    void trackFavoriteVideo(String event, String program, String medium, String provider,
                            String quality, String category, String series, List<String> screenPath);

    void trackOptIn(boolean optIn);

    void trackPlayerEvents(String event, String program, String medium, String provider,
                           String quality, String category, String series, List<String> screenPath);

    void trackPlayerStart(String program, String medium, String provider, String quality,
                          String category, String series, List<String> screenPath);

    /**
     * Only the stop call carries totalLength; the other video fields match trackPlayerStart, so a
     * start and its stop can be paired.
     */
    void trackPlayerStop(String program, String medium, String provider, String quality,
                         String category, String series, int totalLength, List<String> screenPath);

    void trackSearch(int results, String searchTerm);

    void trackSelectedPreferences(String actionName, String key, List<String> names);

    void trackSkipPreferences();

    void trackSocialSharing(String provider, String program, String medium, String pageType,
                            String quality, String appName, String section);

    void trackState();

    void updatePreviousPage();
}
