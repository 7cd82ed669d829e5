/*
 * Turns a cached bookmark into a continue-watching item by looking up the item it points at in the
 * local database and copying that row's columns into an ImmutableContinueWatchingItem builder.
 * fromCachedBookmark picks the source by bookmark type: type 0 is read from the media item table
 * joined with its provider, and types 1 and 2 from the listing table joined with its channel. Both
 * paths compute a progress percentage from the bookmark and the row's duration. They return null
 * for an unknown type, a missing row or any failure, so callers must skip nulls.
 */
package com.ralrevex.orionandroid.viewmodel.continuewatching;

import android.database.Cursor;
import android.util.Log;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.bookmarks.extensions.BookMarkKt;
import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;
import com.ralrevex.orionandroid.dbentities.provider.Provider;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.viewmodel.rented.IRentedItem;

// Its AutoValue classes stand beside it as source: the processor, which takes none of its builder's names, is not run on it.
public abstract class ContinueWatchingItem implements IContinueWatchingItem {

    /**
     * The left outer join keeps media items that have no matching provider, in which case
     * PROVIDER_TITLE is null; the single parameter is the bookmark's item id, matched against
     * real_id.
     */
    private static final String mediaItemQuery = "SELECT "
            + MediaItem.TABLE + ".*, "
            + Provider.TABLE + ".title AS PROVIDER_TITLE "
            + "FROM "
            + MediaItem.TABLE
            + " LEFT OUTER JOIN " + Provider.TABLE
            + " ON " + MediaItem.TABLE + ".providerId = " + Provider.TABLE + ".id"
            + " WHERE real_id = ?";

    /**
     * COALESCE takes the first non-null of: the stored duration, the actual end minus the actual
     * start divided by 1000, or the scheduled end minus the start divided by 1000. The caller then
     * multiplies the result by 1000; for example, with no stored duration and actual times
     * 1_000_000 and 4_600_000, the query yields 3600. The channel join supplies the station title
     * as PROVIDER_TITLE and the station's recording padding.
     */
    private static final String listingQuery = "SELECT "
            + Listing.TABLE + ".*, "
            + " COALESCE  ( duration, ( actualEndTime - actualStartTime ) / 1000, ( endTime - startTime ) / 1000 )  AS duration , "
            + Channel.TABLE + ".station_title AS PROVIDER_TITLE , "
            + Channel.TABLE + ".station_recordingPadding AS STATION_RECORDING_PADDING "
            + "FROM "
            + Listing.TABLE
            + " LEFT OUTER JOIN " + Channel.TABLE
            + " ON " + Listing.TABLE + ".stationId = " + Channel.TABLE + ".STATION_ID_FROM_CHANNEL"
            + " WHERE id_as_string = ?";

    /**
     * Every item from this class is built through this builder, so the concrete item type is
     * always ImmutableContinueWatchingItem.
     */
    public static Builder builder() {
        return new ImmutableContinueWatchingItem.ImmutableContinueWatchingItemBuilder();
    }

    public static IContinueWatchingItem fromCachedBookmark(IBookmark bookmark) {
        if (bookmark == null) {
            return null;
        }
        // Type 0 is a media item and types 1 and 2 are listings; any other type yields null, just
        // as a null bookmark does.
        switch (bookmark.getType()) {
            case 0:
                return buildMediaItem(bookmark);
            case 1:
            case 2:
                return buildListingItem(bookmark);
            default:
                return null;
        }
    }

    /**
     * Returns null when no listing matches or when any exception is thrown; the exception is
     * logged. The cursor is passed to close on every path.
     */
    private static IContinueWatchingItem buildListingItem(IBookmark bookmark) {
        Cursor cursor = null;
        try {
            cursor = ContentProvider.readableConnection().rawQuery(listingQuery, new String[]{bookmark.getItemId()});
            // Only the first matching row is used; an empty cursor falls through to the null
            // return.
            if (cursor.moveToFirst()) {
                // Durations are turned into milliseconds: a row duration of 3600 becomes
                // 3_600_000. The padding is read as an int but multiplied by the long 1000L, so
                // the product is computed in long arithmetic and cannot overflow int; 300 becomes
                // 300_000.
                final long duration = CursorUtils.getSafeLong("duration", cursor) * 1000L;
                final long padding = CursorUtils.getSafeInt("STATION_RECORDING_PADDING", cursor) * 1000L;
                final int progressPercent = BookMarkKt.getProgress(bookmark, duration, padding);

                // For a listing, the startTime column fills both the start time and the latest
                // broadcast start time, and no media item id or show name is set. ensurePosters is
                // called only after all three image URLs have been set.
                return ContinueWatchingItem.builder()
                        .setId(bookmark.getItemId())
                        .setType(bookmark.getType())
                        .setMediaGroupId(CursorUtils.getSafeString("program_mediaGroupId", cursor))
                        .setTitle(CursorUtils.getSafeString("program_title", cursor))
                        .setSecondaryTitle(CursorUtils.getSafeString("program_secondaryTitle", cursor))
                        .setImageUrl(CursorUtils.getSafeString("LISTING_IMAGE", cursor))
                        .setImageUrlPortrait(CursorUtils.getSafeString("LISTING_IMAGE_PORTRAIT", cursor))
                        .setImageUrlLand(CursorUtils.getSafeString("LISTING_IMAGE_LAND", cursor))
                        .ensurePosters()
                        .setAdult(CursorUtils.getBoolean("program_isAdult", cursor))
                        .setReplay(CursorUtils.getBoolean("replayTvAvailable", cursor))
                        .setProgressPercent(progressPercent)
                        .setSeries(StringUtil.isEquals(CursorUtils.getSafeString("program_mediaType", cursor), MediaType.EPISODE.value()))
                        .setSeriesNumber(CursorUtils.getSafeString("program_seriesNumber", cursor))
                        .setSeriesEpisodeNumber(CursorUtils.getSafeString("program_seriesEpisodeNumber", cursor))
                        .setStartTime(CursorUtils.getSafeLong("startTime", cursor))
                        .setExpirationDate(CursorUtils.getSafeLong("expirationDate", cursor))
                        .setProvider(CursorUtils.getSafeString("PROVIDER_TITLE", cursor))
                        .setLatestBroadcastStartTime(CursorUtils.getSafeLong("startTime", cursor))
                        .setEndTime(CursorUtils.getSafeLong("endTime", cursor))
                        .setListingId(CursorUtils.getSafeString("id_as_string", cursor))
                        .build();
            }
        } catch (Exception e) {
            Log.e(ContinueWatchingItem.class.getSimpleName(), "Failed to build listing item", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return null;
    }

    /**
     * Same contract as buildListingItem: returns null when no media item has the id or when an
     * exception is thrown and logged, and the cursor is closed on every path.
     */
    private static IContinueWatchingItem buildMediaItem(IBookmark bookmark) {
        Cursor cursor = null;
        try {
            cursor = ContentProvider.readableConnection().rawQuery(mediaItemQuery, new String[]{bookmark.getItemId()});

            if (cursor.moveToFirst()) {
                // The int duration is widened by 1000L before the multiply, giving milliseconds in
                // long arithmetic; media items have no padding, so 0 is passed.
                final long duration = CursorUtils.getSafeInt("duration", cursor) * 1000L;
                final int progressPercent = BookMarkKt.getProgress(bookmark, duration, 0L);
                // an on-demand title that was never broadcast has none (NULL)
                final long latestBroadcastStartTime = CursorUtils.getLong("latestBroadcastStartTime", cursor, 0L);

                // Here the latest broadcast time fills the start time. The latest broadcast start
                // time, expiration date, end time and listing id setters are not called, and the
                // show name is taken from the mediaGroupId column.
                return ContinueWatchingItem.builder()
                        .setId(bookmark.getItemId())
                        .setType(bookmark.getType())
                        .setMediaGroupId(CursorUtils.getSafeString("mediaGroupId", cursor))
                        .setTitle(CursorUtils.getSafeString("title", cursor))
                        .setSecondaryTitle(CursorUtils.getSafeString("secondaryTitle", cursor))
                        .setImageUrl(CursorUtils.getSafeString("IMAGE", cursor))
                        .setImageUrlPortrait(CursorUtils.getSafeString("IMAGE_PORTRAIT", cursor))
                        .setImageUrlLand(CursorUtils.getSafeString("IMAGE_LAND", cursor))
                        .ensurePosters()
                        .setReplay(CursorUtils.getBoolean("isReplayTv", cursor))
                        .setAdult(CursorUtils.getBoolean("isAdult", cursor))
                        .setProgressPercent(progressPercent)
                        .setSeries(StringUtil.isEquals(CursorUtils.getSafeString("mediaType", cursor), MediaType.EPISODE.value()))
                        .setSeriesNumber(CursorUtils.getSafeString("seriesNumber", cursor))
                        .setSeriesEpisodeNumber(CursorUtils.getSafeString("seriesEpisodeNumber", cursor))
                        .setStartTime(latestBroadcastStartTime)
                        .setProvider(CursorUtils.getSafeString("PROVIDER_TITLE", cursor))
                        .setMediaItemId(CursorUtils.getSafeString("real_id", cursor))
                        .setShowName(CursorUtils.getSafeString("mediaGroupId", cursor))
                        .build();
            }
        } catch (Exception e) {
            Log.e(ContinueWatchingItem.class.getSimpleName(), "Failed to build media item", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return null;
    }

    /**
     * Every setter is package-private; only build and setRentedItem are public, so code outside
     * this package can only attach a rented item and build.
     */
    public static abstract class Builder {
        abstract Builder setId(final String value);

        abstract Builder setType(final int value);

        abstract Builder setMediaGroupId(final String value);

        abstract Builder setTitle(final String value);

        abstract Builder setSecondaryTitle(final String value);

        abstract Builder setImageUrl(final String value);

        abstract Builder setImageUrlPortrait(final String value);

        abstract Builder setImageUrlLand(final String value);

        abstract Builder ensurePosters();

        abstract Builder setAdult(final boolean value);

        abstract Builder setReplay(final boolean value);

        abstract Builder setSeriesNumber(final String value);

        abstract Builder setSeriesEpisodeNumber(final String value);

        abstract Builder setProgressPercent(final int value);

        abstract Builder setStartTime(final Long value);

        abstract Builder setExpirationDate(final Long value);

        abstract Builder setEndTime(final Long value);

        abstract Builder setProvider(final String value);

        abstract Builder setSeries(final boolean value);

        abstract Builder setLatestBroadcastStartTime(final Long value);

        abstract Builder setListingId(final String value);

        abstract Builder setMediaItemId(final String value);

        abstract Builder setShowName(final String value);

        public abstract ContinueWatchingItem build();

        public abstract Builder setRentedItem(final IRentedItem value);
    }

    /**
     * This is the public way to get a Builder from an existing item, and outside this package that
     * limits changes to setRentedItem.
     */
    public abstract Builder toBuilder();
}
