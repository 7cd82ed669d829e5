/*
 * Concrete on-demand recommendation whose constructor passes all fourteen values unchanged, in the
 * same order, to $AutoValue_VodRecommendationItem.
 */
package com.ralrevex.orionandroid.viewmodel.recommendations.models;

/**
 * The final form of $AutoValue_VodRecommendationItem.
 */
final class AutoValue_VodRecommendationItem extends $AutoValue_VodRecommendationItem {

    /**
     * Callers must keep this exact order, because duration and progressPercent are both int and a
     * swap would still compile.
     */
    AutoValue_VodRecommendationItem(boolean linear, boolean series, String title, long startTime, int episodesCount,
                                    boolean adult, String episodePoster, String imagePortrait, String provider,
                                    String mediaGroupId, int duration, long rentEntitlementEnd, boolean watched,
                                    int progressPercent) {
        super(linear, series, title, startTime, episodesCount, adult, episodePoster, imagePortrait, provider,
                mediaGroupId, duration, rentEntitlementEnd, watched, progressPercent);
    }
}
