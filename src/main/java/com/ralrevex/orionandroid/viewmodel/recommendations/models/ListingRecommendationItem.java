/*
 * Defines the listing-shaped recommendation. The values that come from a row are abstract getters,
 * filled in by AutoValue_ListingRecommendationItem, while the episode count and the linear and
 * series flags are fixed here. create is the entry point from a cursor row. The nested Builder is
 * another way to assemble an item, with default watched and progress values.
 */
package com.ralrevex.orionandroid.viewmodel.recommendations.models;

import android.database.Cursor;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.recommendations.IGeneralRecommendationModel;

/**
 * A recommended TV listing, read from a row of RecommendationSql's query. A listing is never
 * rented, watched or in progress, and has no episodes.
 */
public abstract class ListingRecommendationItem implements IGeneralRecommendationModel.IRecommendationItem {

    /**
     * Reads only the row the cursor points at. The cursor is neither moved nor closed here.
     */
    public static ListingRecommendationItem create(Cursor cursor) {
        return AutoValue_ListingRecommendationItem.createFromCursor(cursor);
    }

    @Override
    public abstract String getTitle();

    @Override
    public abstract long getStartTime();

    @Override
    public abstract boolean isAdult();

    @Nullable
    @Override
    public abstract String getEpisodePoster();

    @Nullable
    @Override
    public abstract String getImagePortrait();

    @Nullable
    @Override
    public abstract String getProvider();

    @Nullable
    @Override
    public abstract String getListingId();

    @Nullable
    @Override
    public abstract String getMediaGroupId();

    @Override
    public abstract long getRentEntitlementEnd();

    @Override
    public abstract boolean isWatched();

    @Override
    public abstract int getProgressPercent();

    /**
     * Fixed at 0, and isSeries is false, so a listing never reports episodes.
     */
    @Override
    public int getEpisodesCount() {
        return 0;
    }

    @Override
    public boolean isLinear() {
        return true;
    }

    @Override
    public boolean isSeries() {
        return false;
    }

    /**
     * There is no setter for rentEntitlementEnd, and setWatchedDefault and
     * setProgressPercentDefault take the place of value setters for those two fields.
     */
    abstract static class Builder {

        abstract Builder setTitle(String title);

        abstract Builder setStartTime(long startTime);

        abstract Builder setAdult(boolean adult);

        abstract Builder setEpisodePoster(@Nullable String episodePoster);

        abstract Builder setImagePortrait(@Nullable String imagePortrait);

        abstract Builder setProvider(@Nullable String provider);

        abstract Builder setListingId(@Nullable String listingId);

        abstract Builder setMediaGroupId(@Nullable String mediaGroupId);

        abstract Builder setWatchedDefault();

        abstract Builder setProgressPercentDefault();

        abstract ListingRecommendationItem build();
    }
}
