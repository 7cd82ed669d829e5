/*
 * Builds the concrete listing recommendation from the row the cursor currently points at and
 * passes every value up to $AutoValue_ListingRecommendationItem, which holds them. The caller
 * positions the cursor before calling createFromCursor.
 */
package com.ralrevex.orionandroid.viewmodel.recommendations.models;

import android.database.Cursor;

import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.viewmodel.recommendations.executable.RecommendationSql;

/**
 * The final form of $AutoValue_ListingRecommendationItem, read from a cursor row by the columns of
 * RecommendationSql.Columns.ListingRecommendation. A missing title reads as "".
 */
final class AutoValue_ListingRecommendationItem extends $AutoValue_ListingRecommendationItem {

    /**
     * Arguments follow the superclass constructor's order exactly. Several share a type, such as
     * startTime and rentEntitlementEnd (both long), so a swap would still compile and misplace
     * values.
     */
    AutoValue_ListingRecommendationItem(String title, long startTime, boolean adult, String episodePoster,
                                        String imagePortrait, String provider, String listingId,
                                        String mediaGroupId, long rentEntitlementEnd, boolean watched,
                                        int progressPercent) {
        super(title, startTime, adult, episodePoster, imagePortrait, provider, listingId, mediaGroupId,
                rentEntitlementEnd, watched, progressPercent);
    }

    /**
     * Only eight values come from the row. The last three are fixed to 0L, false and 0, so a
     * listing never has a rental end, a watched state or progress. A missing title falls back to
     * "" and a missing start time to 0L. The IMAGE column fills episodePoster, and the image,
     * provider and id columns are read with no default.
     */
    static AutoValue_ListingRecommendationItem createFromCursor(Cursor cursor) {
        return new AutoValue_ListingRecommendationItem(
                CursorUtils.getString(RecommendationSql.Columns.ListingRecommendation.TITLE, cursor, ""),
                CursorUtils.getLong(RecommendationSql.Columns.ListingRecommendation.START_TIME, cursor, 0L),
                CursorUtils.getBoolean(RecommendationSql.Columns.ListingRecommendation.ADULT, cursor),
                CursorUtils.getString(RecommendationSql.Columns.ListingRecommendation.IMAGE, cursor),
                CursorUtils.getString(RecommendationSql.Columns.ListingRecommendation.IMAGE_PORTRAIT, cursor),
                CursorUtils.getString(RecommendationSql.Columns.ListingRecommendation.PROVIDER, cursor),
                CursorUtils.getString(RecommendationSql.Columns.ListingRecommendation.LISTING_ID, cursor),
                CursorUtils.getString(RecommendationSql.Columns.ListingRecommendation.MEDIA_GROUP_ID, cursor),
                0L,
                false,
                0);
    }
}
