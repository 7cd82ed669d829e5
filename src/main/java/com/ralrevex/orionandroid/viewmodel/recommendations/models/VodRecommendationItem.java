/*
 * Turns a cursor row of an on-demand recommendation into an item by combining the row's columns
 * with two outside sources. The rent holder decides the rental end, and the latest bookmarks
 * holder supplies the watched state and progress. create reads the media group id, child count and
 * duration first, because they feed the lookups and the progress calculation. Everything else is
 * copied from the row through the builder, and the listing id is fixed to null.
 */
package com.ralrevex.orionandroid.viewmodel.recommendations.models;

import android.database.Cursor;

import androidx.annotation.Nullable;

import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.bookmarks.bookmarksholder.ILatestBookmarksHolder;
import com.ralrevex.orionandroid.componentprovider.rent.IRentHolder;
import com.ralrevex.orionandroid.componentprovider.rent.RentState;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.recommendations.IGeneralRecommendationModel;
import com.ralrevex.orionandroid.viewmodel.recommendations.executable.RecommendationSql.Columns.VodRecommendation;

/**
 * A recommended on-demand title (a media group), read from a row of RecommendationSql's query,
 * with its rental end from the rent holder and its watched state and progress from the latest
 * bookmark. A replay TV title counts as linear.
 */
public abstract class VodRecommendationItem implements IGeneralRecommendationModel.IRecommendationItem {

    /**
     * rentHolder and bookmarksHolder are dereferenced without checks, so both must be non-null.
     * Each call makes one rent lookup and one bookmark lookup for the row's media group.
     */
    public static VodRecommendationItem create(Cursor cursor, IRentHolder rentHolder, ILatestBookmarksHolder bookmarksHolder) {
        String mediaGroupId = CursorUtils.getString(VodRecommendation.MEDIA_GROUP_ID, cursor);
        // A missing child count reads as 0. The same value goes into the rent lookup and becomes
        // the episode count.
        int childCount = CursorUtils.getInt(VodRecommendation.CHILD_COUNT, cursor, 0);
        int duration = CursorUtils.getInt(VodRecommendation.DURATION, cursor, 0);
        RentState rentState = rentHolder.getRentStateForMediaGroup(mediaGroupId, childCount);
        IBookmark bookmark = bookmarksHolder.getBookmarkByMediaGroupId(mediaGroupId);
        // Duration is in seconds. Multiplying by 1000L widens to long first, so a large duration
        // cannot overflow int.
        long durationMs = duration * 1000L;
        // Progress is the bookmark offset, taken as milliseconds, as a percentage of the duration
        // and capped at 100. No bookmark, or a duration of zero or less, gives 0, which also keeps
        // the division from dividing by zero. Example: an offset of 900000 with 1800 s (1800000
        // ms) gives 90000000 / 1800000 = 50, and an offset beyond the end is clamped to 100.
        int progress = bookmark == null || durationMs <= 0 ? 0 : (int) Math.min(100, bookmark.getOffset() * 100 / durationMs);
        // The replay TV column becomes the linear flag. The rental end is kept only while the rent
        // state says rented, otherwise it is 0L. watched needs a bookmark that reports itself
        // watched.
        return new $AutoValue_VodRecommendationItem.VodRecommendationBuilder()
                .setLinear(CursorUtils.getBoolean(VodRecommendation.IS_REPLAY_TV, cursor))
                .setSeries(CursorUtils.getBoolean(VodRecommendation.SERIES, cursor))
                .setTitle(CursorUtils.getString(VodRecommendation.TITLE, cursor, ""))
                .setStartTime(CursorUtils.getLong(VodRecommendation.START_TIME, cursor, 0L))
                .setEpisodesCount(childCount)
                .setAdult(CursorUtils.getBoolean(VodRecommendation.ADULT, cursor))
                .setEpisodePoster(CursorUtils.getString(VodRecommendation.IMAGE, cursor))
                .setImagePortrait(CursorUtils.getString(VodRecommendation.IMAGE_PORTRAIT, cursor))
                .setProvider(CursorUtils.getString(VodRecommendation.PROVIDER, cursor))
                .setMediaGroupId(mediaGroupId)
                .setDuration(duration)
                .setRentEntitlementEnd(rentState.isRented() ? rentState.getEntitlementEnd() : 0L)
                .setWatched(bookmark != null && bookmark.isWatched())
                .setProgressPercent(progress)
                .build();
    }

    @Override
    public abstract boolean isLinear();

    @Override
    public abstract boolean isSeries();

    @Override
    public abstract String getTitle();

    @Override
    public abstract long getStartTime();

    @Override
    public abstract int getEpisodesCount();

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
    public abstract String getMediaGroupId();

    /**
     * In seconds.
     */
    public abstract int getDuration();

    @Override
    public abstract long getRentEntitlementEnd();

    @Override
    public abstract boolean isWatched();

    @Override
    public abstract int getProgressPercent();

    /**
     * An on-demand title has no listing.
     */
    @Nullable
    @Override
    public String getListingId() {
        return null;
    }

    /**
     * Unlike the listing builder, this one has a setter for every value, and create calls each of
     * them.
     */
    abstract static class Builder {

        abstract Builder setLinear(boolean linear);

        abstract Builder setSeries(boolean series);

        abstract Builder setTitle(String title);

        abstract Builder setStartTime(long startTime);

        abstract Builder setEpisodesCount(int episodesCount);

        abstract Builder setAdult(boolean adult);

        abstract Builder setEpisodePoster(@Nullable String episodePoster);

        abstract Builder setImagePortrait(@Nullable String imagePortrait);

        abstract Builder setProvider(@Nullable String provider);

        abstract Builder setMediaGroupId(@Nullable String mediaGroupId);

        abstract Builder setDuration(int duration);

        abstract Builder setRentEntitlementEnd(long rentEntitlementEnd);

        abstract Builder setWatched(boolean watched);

        abstract Builder setProgressPercent(int progressPercent);

        abstract VodRecommendationItem build();
    }
}
