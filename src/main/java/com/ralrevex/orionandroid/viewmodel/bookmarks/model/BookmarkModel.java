/*
 * Immutable bookmark value that converts to and from two stores. In the BookMark table, the type
 * comes from whether a listing id is present. In the view-state table, the type is stored as the
 * content type, and the position is in seconds while offset here is that position times 1000.
 * Every factory goes through the Builder, and fromCursor reuses fromContentValues; the two
 * toVPContentValues overloads share one private column writer.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.model;

import android.content.ContentValues;
import android.database.Cursor;

import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.bookmark.BookMark;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.viewmodel.bookmarks.responses.BookmarkResponseEntity;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.model.VPViewStateBookmark;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.response.BookmarkResponseEntry;

/**
 * A bookmark as the app holds it, read from the bookmark tables or the backend's responses. An
 * empty bookmark has type -1, no item id and offset 0.
 */
public final class BookmarkModel implements IBookmark {

    /**
     * View states of the bookmark service.
     */
    public static final String PARTIALLY_WATCHED = "partiallyWatched";
    /**
     * fullyWatched sets completed and partiallyWatched sets watched; any other value sets neither,
     * so the view-state factories never make both true.
     */
    public static final String FULLY_WATCHED = "fullyWatched";

    /**
     * Type 0 names a media item. The BookMark-table paths use 1 for any listing, while the
     * view-state paths keep whatever content type they read.
     */
    private final int type;
    private final String itemId;
    /**
     * Offset is 1000 times the view-state position: the view-state paths multiply by 1000 on read
     * and divide by 1000 on write.
     */
    private final long offset;
    private final long lastUpdated;
    private final boolean completed;
    private final boolean watched;
    /**
     * Only the two view-state factories set cpeId and the others leave it null; toContentValues
     * writes no column for it.
     */
    private final String cpeId;

    private BookmarkModel(Builder builder) {
        type = builder.type;
        itemId = builder.itemId;
        offset = builder.offset;
        lastUpdated = builder.lastUpdated;
        completed = builder.completed;
        watched = builder.watched;
        cpeId = builder.cpeId;
    }

    /**
     * A fresh Builder with type -1, no item id, zero times and both flags false.
     */
    public static Builder getEmptyBookmarkBuilder() {
        return new Builder();
    }

    /**
     * A row of the BookMark table: a listing id makes it a replay bookmark (type 1), else it names
     * a media item (type 0).
     */
    public static IBookmark fromCursor(Cursor cursor) {
        // Copying the row into ContentValues lets the cursor path reuse the null handling and type
        // rule of fromContentValues.
        ContentValues values = new ContentValues();
        for (String column : new String[]{BookMark.LISTING_ID, BookMark.MEDIA_ITEM_ID, BookMark.PLAY_STATE}) {
            values.put(column, CursorUtils.getString(column, cursor));
        }
        values.put(BookMark.OFFSET, CursorUtils.getLong(BookMark.OFFSET, cursor, 0L));
        values.put(BookMark.LAST_UPDATED, CursorUtils.getLong(BookMark.LAST_UPDATED, cursor, 0L));
        // Flags are stored as integers and only the value 1 counts as true, so a 0, a 2 or the
        // default 0 all give false.
        values.put(BookMark.COMPLETED, CursorUtils.getInt(BookMark.COMPLETED, cursor, 0) == 1);
        values.put(BookMark.WATCHED, CursorUtils.getInt(BookMark.WATCHED, cursor, 0) == 1);
        return fromContentValues(values);
    }

    /**
     * The values of a BookMark row, as the full-mode bookmark list gives them.
     */
    public static IBookmark fromContentValues(ContentValues values) {
        String listingId = values.getAsString(BookMark.LISTING_ID);
        // A non-empty listing id wins: a row holding both ids becomes type 1 with the listing id,
        // and the media item id is ignored.
        boolean isListing = !StringUtil.isEmpty(listingId);
        // Offsets and times may be absent from the values; a null becomes 0 below instead of
        // failing on unboxing.
        Long offset = values.getAsLong(BookMark.OFFSET);
        Long lastUpdated = values.getAsLong(BookMark.LAST_UPDATED);
        return new Builder()
                .setType(isListing ? 1 : 0)
                .setItemId(isListing ? listingId : values.getAsString(BookMark.MEDIA_ITEM_ID))
                .setOffset(offset == null ? 0 : offset)
                .setLastUpdated(lastUpdated == null ? 0 : lastUpdated)
                .setCompleted(Boolean.TRUE.equals(values.getAsBoolean(BookMark.COMPLETED)))
                .setWatched(Boolean.TRUE.equals(values.getAsBoolean(BookMark.WATCHED)))
                .build();
    }

    /**
     * Applies the same listing-first type rule as fromContentValues to a parsed backend entity;
     * cpeId stays null.
     */
    public static IBookmark fromBookmarkResponseEntity(BookmarkResponseEntity entity) {
        boolean isListing = !StringUtil.isEmpty(entity.getListingId());
        return new Builder()
                .setType(isListing ? 1 : 0)
                .setItemId(isListing ? entity.getListingId() : entity.getMediaItemId())
                .setOffset(entity.getOffset())
                .setLastUpdated(entity.getLastUpdated())
                .setCompleted(entity.getCompleted())
                .setWatched(entity.getWatched())
                .build();
    }

    /**
     * A bookmark of the bookmark service, read like a row of the view-state table.
     */
    public static IBookmark fromBookmarkResponseEntry(BookmarkResponseEntry entry) {
        // Example: content type 0, title id T, content id C, position 90 and state
        // partiallyWatched give type 0, item id T, offset 90000, watched true and completed false.
        // Using 1000L makes the product a long.
        return new Builder()
                .setType(entry.getContentType())
                .setItemId(entry.getContentType() == 0 ? entry.getTitleId() : entry.getContentId())
                .setOffset(entry.getPosition() * 1000L)
                .setLastUpdated(entry.getTimestamp())
                .setCompleted(FULLY_WATCHED.equals(entry.getViewedState()))
                .setWatched(PARTIALLY_WATCHED.equals(entry.getViewedState()))
                .setCpeId(entry.getCpeId())
                .build();
    }

    /**
     * A row of the view-state table: the position is in seconds, and the content type is the
     * bookmark type.
     */
    public static IBookmark fromVpCursor(Cursor cursor) {
        String viewedState = CursorUtils.getString(VPViewStateBookmark.VIEWED_STATE, cursor);
        // The type comes straight from the content type column, defaulting to 0, and then picks
        // which id column names the item.
        int type = CursorUtils.getInt(VPViewStateBookmark.CONTENT_TYPE, cursor, 0);
        // Type 0 rows are named by their title id and all other types by their content id, as in
        // fromBookmarkResponseEntry.
        String itemId = CursorUtils.getString(type == 0 ? VPViewStateBookmark.TITLE_ID : VPViewStateBookmark.CONTENT_ID, cursor);
        return new Builder()
                .setType(type)
                .setItemId(itemId)
                .setOffset(CursorUtils.getLong(VPViewStateBookmark.POSITION, cursor, 0L) * 1000L)
                .setLastUpdated(CursorUtils.getLong(VPViewStateBookmark.TIMESTAMP, cursor, 0L))
                .setCompleted(FULLY_WATCHED.equals(viewedState))
                .setWatched(PARTIALLY_WATCHED.equals(viewedState))
                .setCpeId(CursorUtils.getString(VPViewStateBookmark.CPE_ID, cursor))
                .build();
    }

    /**
     * Null for a bookmark that names no item.
     */
    public static ContentValues toContentValues(IBookmark bookmark) {
        if (bookmark == null || StringUtil.isEmpty(bookmark.getItemId())) {
            return null;
        }
        ContentValues values = new ContentValues();
        // Any type other than 0, including the Builder default -1, is written as a listing
        // bookmark.
        if (bookmark.getType() == 0) {
            values.put(BookMark.MEDIA_ITEM_ID, bookmark.getItemId());
        } else {
            values.put(BookMark.LISTING_ID, bookmark.getItemId());
        }
        // generateId runs right after the single id column goes in, so it sees only the media item
        // or listing id, not the columns put below.
        values.put(BookMark.ID, BookMark.generateId(values));
        values.put(BookMark.OFFSET, bookmark.getOffset());
        values.put(BookMark.LAST_UPDATED, bookmark.getLastUpdated());
        values.put(BookMark.COMPLETED, bookmark.isCompleted());
        values.put(BookMark.WATCHED, bookmark.isWatched());
        return values;
    }

    /**
     * Null without a profile or an item id.
     */
    public static ContentValues toVPContentValues(IBookmark bookmark, String profileId) {
        if (bookmark == null || StringUtil.isEmpty(profileId) || StringUtil.isEmpty(bookmark.getItemId())) {
            return null;
        }
        // Completed takes precedence: a bookmark that is both completed and watched is written as
        // fullyWatched, and one that is neither gets a null state.
        String viewedState = bookmark.isCompleted() ? FULLY_WATCHED : bookmark.isWatched() ? PARTIALLY_WATCHED : null;
        // The title id is filled only for type 0, matching the read in fromVpCursor. The offset is
        // divided by 1000 with truncation, so 90500 becomes 90.
        return toVPContentValues(profileId, bookmark.getItemId(), bookmark.getType() == 0 ? bookmark.getItemId() : null,
                bookmark.getType(), bookmark.getOffset() / 1000L, viewedState, bookmark.getLastUpdated(), bookmark.getCpeId());
    }

    /**
     * Unlike the bookmark overload, this one checks nothing for null, takes the entry's position
     * as already in seconds, and passes the viewed state through unchanged.
     */
    public static ContentValues toVPContentValues(BookmarkResponseEntry entry, String profileId) {
        ContentValues values = toVPContentValues(profileId, entry.getContentId(), entry.getTitleId(), entry.getContentType(),
                entry.getPosition(), entry.getViewedState(), entry.getTimestamp(), entry.getCpeId());
        values.put(VPViewStateBookmark.IS_ADULT, entry.isAdult());
        values.put(VPViewStateBookmark.DURATION, entry.getDuration());
        values.put(VPViewStateBookmark.SEASON_ID, entry.getSeasonId());
        values.put(VPViewStateBookmark.SHOW_ID, entry.getShowId());
        values.put(VPViewStateBookmark.EPISODE_NUMBER, entry.getEpisodeNumber());
        values.put(VPViewStateBookmark.SEASON_NUMBER, entry.getSeasonNumber());
        values.put(VPViewStateBookmark.MINIMAL_AGE, entry.getMinimalAge());
        values.put(VPViewStateBookmark.CHANNEL_ID, entry.getChannelId());
        return values;
    }

    /**
     * Shared writer for the eight view-state columns; null ids, states or cpe ids are put as null
     * values.
     */
    private static ContentValues toVPContentValues(String profileId, String contentId, String titleId, int type,
                                                   long positionSeconds, String viewedState, long timestamp, String cpeId) {
        ContentValues values = new ContentValues();
        values.put(VPViewStateBookmark.PROFILE_ID, profileId);
        values.put(VPViewStateBookmark.CONTENT_ID, contentId);
        values.put(VPViewStateBookmark.TITLE_ID, titleId);
        values.put(VPViewStateBookmark.CONTENT_TYPE, type);
        values.put(VPViewStateBookmark.POSITION, positionSeconds);
        values.put(VPViewStateBookmark.VIEWED_STATE, viewedState);
        values.put(VPViewStateBookmark.TIMESTAMP, timestamp);
        values.put(VPViewStateBookmark.CPE_ID, cpeId);
        return values;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getItemId() {
        return itemId;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public long getLastUpdated() {
        return lastUpdated;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public boolean isWatched() {
        return watched;
    }

    @Override
    public String getCpeId() {
        return cpeId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Only another BookmarkModel can be equal; a different IBookmark implementation holding
        // the same values is not.
        if (!(o instanceof BookmarkModel)) {
            return false;
        }
        BookmarkModel that = (BookmarkModel) o;
        return type == that.type && offset == that.offset && lastUpdated == that.lastUpdated
                && completed == that.completed && watched == that.watched
                && StringUtil.isEquals(itemId, that.itemId) && StringUtil.isEquals(cpeId, that.cpeId);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, boxed into an array.
        return java.util.Arrays.hashCode(new Object[]{type, itemId, offset, lastUpdated, completed, watched, cpeId});
    }

    public static final class Builder {
        /**
         * -1 marks a bookmark with no type set; every other field starts at null, 0 or false.
         */
        private int type = -1;
        private String itemId;
        private long offset;
        private long lastUpdated;
        private boolean completed;
        private boolean watched;
        private String cpeId;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setItemId(String itemId) {
            this.itemId = itemId;
            return this;
        }

        public Builder setOffset(long offset) {
            this.offset = offset;
            return this;
        }

        public Builder setLastUpdated(long lastUpdated) {
            this.lastUpdated = lastUpdated;
            return this;
        }

        public Builder setCompleted(boolean completed) {
            this.completed = completed;
            return this;
        }

        public Builder setWatched(boolean watched) {
            this.watched = watched;
            return this;
        }

        public Builder setCpeId(String cpeId) {
            this.cpeId = cpeId;
            return this;
        }

        /**
         * Each call makes a new model from the Builder's current values, so one Builder can be
         * changed and built again.
         */
        public BookmarkModel build() {
            return new BookmarkModel(this);
        }
    }
}
