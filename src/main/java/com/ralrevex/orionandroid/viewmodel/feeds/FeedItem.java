/*
 * Turns one cursor row of the feed query into a fixed, serializable feed item. It reads columns
 * through a CursorIndexesHolder whose indexes are resolved once per cursor. The constructor also
 * takes the media group's latest bookmark, for watched state and progress, and a rent holder,
 * which it asks for the rent end using the real id and child count. An index of -1 marks an absent
 * column: strings then read as null and ints as 0, so one holder can serve cursors that lack some
 * columns. Every value is computed in the constructor, and the getters only return them.
 */
package com.ralrevex.orionandroid.viewmodel.feeds;

import android.database.Cursor;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.componentprovider.rent.IRentHolder;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.feeds.IFeedModel;

import java.io.Serializable;

/**
 * One media group of a feed, read from a row of FeedExecutable.SQL. Serializable, so that the
 * parcelled FeedModel can write its items.
 */
final class FeedItem implements IFeedModel.IFeedItem, Serializable {

    private final String realId;
    private final String title;
    private final String station;
    private final String provider;
    /**
     * Boxed so null can mean no broadcast start time, kept apart from a real time of 0.
     */
    private final Long latestBroadcastStartTime;
    private final boolean adult;
    private final boolean replay;
    private final boolean watched;
    private final int progressPercent;
    private final String poster;
    private final String imageUrlPortrait;
    private final String groupType;
    private final int episodesCount;
    /**
     * Copied from the rent state at construction, so it does not follow later rent changes.
     */
    private final long rentEntitlementEnd;

    FeedItem(Cursor cursor, CursorIndexesHolder holder, IRentHolder rentHolder, @Nullable IBookmark bookmark) {
        realId = getString(cursor, holder.mRealId);
        title = getString(cursor, holder.mTitle);
        station = getString(cursor, holder.mStationTitle);
        provider = getString(cursor, holder.mProviderTitle);
        // Null both for an absent column and for an SQL NULL in the row. isNull is checked first
        // so that a NULL is not read back as a number.
        latestBroadcastStartTime = holder.mLatestBroadcastStartTime == -1 || cursor.isNull(holder.mLatestBroadcastStartTime)
                ? null : cursor.getLong(holder.mLatestBroadcastStartTime);
        // Flags hold only for the value 1, so an absent column, which reads as 0, gives false.
        adult = getInt(cursor, holder.mIsAdult) == 1;
        replay = getInt(cursor, holder.mIsReplayTv) == 1;
        poster = getString(cursor, holder.mUrl);
        imageUrlPortrait = getString(cursor, holder.mImageUrlPortrait);
        groupType = getString(cursor, holder.mGroupType);
        episodesCount = getInt(cursor, holder.mEpisodesCount);
        watched = bookmark != null && bookmark.isWatched();
        // The duration column is in seconds, the bookmark's offset in milliseconds.
        long durationMs = getInt(cursor, holder.mDuration) * 1000L;
        // Offset times 100 over duration, capped at 100. An offset of 900,000 ms on 1800 s
        // (1,800,000 ms) gives 50, and an offset past the end gives 100. A zero or absent duration
        // gives 0 without dividing.
        progressPercent = bookmark == null || durationMs <= 0 ? 0
                : (int) Math.min(100, bookmark.getOffset() * 100 / durationMs);
        // Both the real id and the child count go to the rent holder. An absent child-count column
        // passes 0.
        rentEntitlementEnd = rentHolder.getRentStateForMediaGroup(realId, getInt(cursor, holder.mChildCount)).getEntitlementEnd();
    }

    @Nullable
    private static String getString(Cursor cursor, int index) {
        // -1 marks a column the cursor does not have.
        return index == -1 ? null : cursor.getString(index);
    }

    private static int getInt(Cursor cursor, int index) {
        return index == -1 ? 0 : cursor.getInt(index);
    }

    @Override
    public String getRealId() {
        return realId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getStation() {
        return station;
    }

    @Override
    public String getProvider() {
        return provider;
    }

    @Override
    public Long getLatestBroadcastStartTime() {
        return latestBroadcastStartTime;
    }

    @Override
    public boolean isAdult() {
        return adult;
    }

    @Override
    public boolean isReplay() {
        return replay;
    }

    @Override
    public boolean isWatched() {
        return watched;
    }

    @Override
    public int getProgressPercent() {
        return progressPercent;
    }

    @Override
    public String getPoster() {
        return poster;
    }

    @Override
    public String getImageUrlPortrait() {
        return imageUrlPortrait;
    }

    @Override
    public String getGroupType() {
        return groupType;
    }

    @Override
    public int getEpisodesCount() {
        return episodesCount;
    }

    @Override
    public long getRentEntitlementEnd() {
        return rentEntitlementEnd;
    }

    /**
     * The column indexes of FeedExecutable.SQL, resolved once per cursor; -1 for an absent column.
     */
    static final class CursorIndexesHolder {
        final int mId;
        final int mRealId;
        final int mTitle;
        final int mGenres;
        final int mEpisodesCount;
        final int mChildCount;
        final int mGroupType;
        final int mLatestBroadcastStartTime;
        final int mEarliestBroadcastStartTime;
        final int mYear;
        final int mLongDescription;
        final int mGroupParentalRating;
        final int mGroupTitle;
        final int mMediaGroupFeed;
        final int mIsReplayTv;
        final int mIsAdult;
        final int mProviderTitle;
        final int mStationTitle;
        final int mUrl;
        final int mImageUrlPortrait;
        final int mStationId;
        final int mDuration;

        /**
         * All arguments are positional ints, so swapping two still compiles but reads the wrong
         * column. The order must follow the field list.
         */
        CursorIndexesHolder(int id, int realId, int title, int genres, int episodesCount, int childCount,
                            int groupType, int latestBroadcastStartTime, int earliestBroadcastStartTime,
                            int year, int longDescription, int groupParentalRating, int groupTitle,
                            int mediaGroupFeed, int isReplayTv, int isAdult, int providerTitle,
                            int stationTitle, int url, int imageUrlPortrait, int stationId, int duration) {
            mId = id;
            mRealId = realId;
            mTitle = title;
            mGenres = genres;
            mEpisodesCount = episodesCount;
            mChildCount = childCount;
            mGroupType = groupType;
            mLatestBroadcastStartTime = latestBroadcastStartTime;
            mEarliestBroadcastStartTime = earliestBroadcastStartTime;
            mYear = year;
            mLongDescription = longDescription;
            mGroupParentalRating = groupParentalRating;
            mGroupTitle = groupTitle;
            mMediaGroupFeed = mediaGroupFeed;
            mIsReplayTv = isReplayTv;
            mIsAdult = isAdult;
            mProviderTitle = providerTitle;
            mStationTitle = stationTitle;
            mUrl = url;
            mImageUrlPortrait = imageUrlPortrait;
            mStationId = stationId;
            mDuration = duration;
        }
    }
}
