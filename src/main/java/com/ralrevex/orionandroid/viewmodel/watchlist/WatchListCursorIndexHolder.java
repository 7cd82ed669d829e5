/*
 * Holds the watchlist SQL and, for one cursor, the index of each alias those queries produce.
 * FIRST_QUERY, SECOND_QUERY and THIRD_QUERY give the same aliases in the same order, so a row of
 * any of them can be read through one holder. create looks each index up once for the cursor, and
 * WatchListItem.fromCursor then reads every row by those indexes.
 */
package com.ralrevex.orionandroid.viewmodel.watchlist;

import android.database.Cursor;

import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;
import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;
import com.ralrevex.orionandroid.dbentities.vp.VPWatchlistEntry;
import com.ralrevex.orionandroid.dbentities.watchlistentry.WatchListEntry;

/**
 * The watchlist's queries, and the column positions of a row of the legacy ones. The three legacy
 * queries read the entries that are not deleted, with what they name: a media group (FIRST), a media
 * item (SECOND) or a listing, a replay (THIRD); all give the same columns. SQL_WATCHLIST reads the
 * profile's watchlist with the title of each entry's station.
 */
public final class WatchListCursorIndexHolder {

    /**
     * POSITION is the first column of each legacy query.
     */
    private static final String ENTRY_COLUMNS = "e." + WatchListEntry.POSITION + " AS POSITION, ";
    /**
     * A NULL deleted flag counts as not deleted, the same as 0. Each query adds its own "AND ...
     * IS NOT NULL" condition after this.
     */
    private static final String NOT_DELETED = " WHERE (e." + WatchListEntry.IS_DELETED + " IS NULL OR e." + WatchListEntry.IS_DELETED + " = 0)";
    /**
     * Gives 0 or NULL for the replay-only aliases in the two non-replay queries, so they match
     * THIRD_QUERY's columns. Because IS_REPLAY is 0, fromCursor treats these rows as available
     * without asking the replay rule.
     */
    private static final String NO_REPLAY = "0 AS IS_REPLAY, NULL AS START_TIME, NULL AS END_TIME, NULL AS PADDING, NULL AS REPLAY_TV_ENABLED, NULL AS IS_REPEATABLE, "
            + "NULL AS REPLAY_AVAILABILITY, NULL AS STARTOVER_AVAILABILITY, NULL AS VOSDAL_AVAILABILITY ";

    /**
     * Media groups are joined through their watch list id. GROUP BY on the entry id keeps one row
     * per entry even if several group rows point at it. IFNULL turns a missing episode count into
     * 0, which fromCursor reads as a single item, not a series.
     */
    public static final String FIRST_QUERY = "SELECT " + ENTRY_COLUMNS
            + "e." + WatchListEntry.MEDIA_GROUP_ID + " AS REAL_ID, e." + WatchListEntry.MEDIA_GROUP_ID + " AS MEDIA_GROUP_ID, NULL AS MEDIA_ITEM_ID, NULL AS LISTING_ID, "
            + "g." + MediaGroup.TITLE + " AS TITLE, g." + MediaGroup.MEDIA_GROUP_IMAGE_PORTRAIT + " AS IMAGE_URL_PORTRAIT, g." + MediaGroup.DURATION + " AS DURATION, "
            + "NULL AS EXPIRATION, 0 AS IS_ADULT, IFNULL(g." + MediaGroup.EPISODE_TYPE_COUNTS + ", 0) AS EPISODES_COUNT, " + NO_REPLAY
            + "FROM " + WatchListEntry.TABLE + " AS e INNER JOIN " + MediaGroup.TABLE + " AS g ON g." + MediaGroup.WATCH_LIST_ID + " = e." + WatchListEntry.ID
            + NOT_DELETED + " AND e." + WatchListEntry.MEDIA_GROUP_ID + " IS NOT NULL GROUP BY e." + WatchListEntry.ID;

    /**
     * REAL_ID is the media item id, while MEDIA_GROUP_ID comes from the media item's own row.
     * EPISODES_COUNT is fixed at 0, so these rows are never series.
     */
    public static final String SECOND_QUERY = "SELECT " + ENTRY_COLUMNS
            + "e." + WatchListEntry.MEDIA_ITEM_ID + " AS REAL_ID, m." + MediaItem.MEDIA_GROUP_ID + " AS MEDIA_GROUP_ID, e." + WatchListEntry.MEDIA_ITEM_ID + " AS MEDIA_ITEM_ID, NULL AS LISTING_ID, "
            + "m." + MediaItem.TITLE + " AS TITLE, m." + MediaItem.MEDIA_ITEM_IMAGE_PORTRAIT + " AS IMAGE_URL_PORTRAIT, m." + MediaItem.DURATION + " AS DURATION, "
            + "m." + MediaItem.EXPIRATION_DATE + " AS EXPIRATION, 0 AS IS_ADULT, 0 AS EPISODES_COUNT, " + NO_REPLAY
            + "FROM " + WatchListEntry.TABLE + " AS e INNER JOIN " + MediaItem.TABLE + " AS m ON m." + MediaItem.WATCH_LIST_ID + " = e." + WatchListEntry.ID
            + NOT_DELETED + " AND e." + WatchListEntry.MEDIA_ITEM_ID + " IS NOT NULL GROUP BY e." + WatchListEntry.ID;

    /**
     * Only this query sets IS_REPLAY to 1 and fills the replay columns. The channel is a LEFT
     * JOIN, so a listing whose station has no channel row still appears, with NULL channel
     * columns. PADDING multiplies the station padding by 1000 to fill
     * stationRecordingPaddingInMillis; for example, 120 becomes 120000.
     */
    public static final String THIRD_QUERY = "SELECT " + ENTRY_COLUMNS
            + "e." + WatchListEntry.LISTING_ID + " AS REAL_ID, l." + Listing.MEDIA_GROUP_ID + " AS MEDIA_GROUP_ID, NULL AS MEDIA_ITEM_ID, e." + WatchListEntry.LISTING_ID + " AS LISTING_ID, "
            + "l." + Listing.PROGRAM_TITLE + " AS TITLE, l." + Listing.LISTING_IMAGE_PORTRAIT + " AS IMAGE_URL_PORTRAIT, l." + Listing.DURATION + " AS DURATION, "
            + "NULL AS EXPIRATION, IFNULL(l." + Listing.PROGRAM_IS_ADULT + ", 0) AS IS_ADULT, 0 AS EPISODES_COUNT, "
            + "1 AS IS_REPLAY, l." + Listing.START_TIME + " AS START_TIME, l." + Listing.END_TIME + " AS END_TIME, c." + Channel.STATION_RECORDING_PADDING + " * 1000 AS PADDING, "
            + "c." + Channel.STATION_REPLAY_TV_ENABLED + " AS REPLAY_TV_ENABLED, l." + Listing.IS_REPLAY_TV + " AS IS_REPEATABLE, "
            + "c." + Channel.STATION_REPLAY_AVAILABILITY + " AS REPLAY_AVAILABILITY, c." + Channel.STATION_STARTOVER_AVAILABILITY + " AS STARTOVER_AVAILABILITY, "
            + "c." + Channel.STATION_REPLAY_TV_VOSDAL_AVAILABILITY + " AS VOSDAL_AVAILABILITY "
            + "FROM " + WatchListEntry.TABLE + " AS e INNER JOIN " + Listing.TABLE + " AS l ON l." + Listing.WATCH_LIST_ID + " = e." + WatchListEntry.ID
            + " LEFT JOIN " + Channel.TABLE + " AS c ON c." + Channel.STATION_ID + " = l." + Listing.STATION_ID
            + NOT_DELETED + " AND e." + WatchListEntry.LISTING_ID + " IS NOT NULL GROUP BY e." + WatchListEntry.ID;

    /**
     * The subquery takes the first channel whose service id matches the entry's channel id; an
     * entry without a match gets a NULL station_title. Rows come newest added first.
     */
    public static final String SQL_WATCHLIST = "SELECT w.*, (SELECT c." + Channel.STATION_TITLE + " FROM " + Channel.TABLE + " AS c WHERE c."
            + Channel.STATION_SERVICE_ID + " = w." + VPWatchlistEntry.CHANNEL_ID + " LIMIT 1) AS station_title FROM " + VPWatchlistEntry.TABLE
            + " AS w ORDER BY w." + VPWatchlistEntry.ADDED_DATE + " DESC";

    /**
     * Each field is a column index in the cursor the holder was made from, or -1 when that cursor
     * lacks the alias; WatchListItem's readers turn -1 into null.
     */
    final int position;
    final int realId;
    final int mediaGroupId;
    final int mediaItemId;
    final int listingId;
    final int title;
    final int imageUrlPortrait;
    final int duration;
    final int expiration;
    final int isAdult;
    final int episodesCount;
    final int isReplay;
    final int startTime;
    final int endTime;
    final int padding;
    final int replayTvEnabled;
    final int isRepeatable;
    final int replayAvailability;
    final int startoverAvailability;
    final int vosdalAvailability;

    private WatchListCursorIndexHolder(Cursor cursor) {
        position = cursor.getColumnIndex("POSITION");
        realId = cursor.getColumnIndex("REAL_ID");
        mediaGroupId = cursor.getColumnIndex("MEDIA_GROUP_ID");
        mediaItemId = cursor.getColumnIndex("MEDIA_ITEM_ID");
        listingId = cursor.getColumnIndex("LISTING_ID");
        title = cursor.getColumnIndex("TITLE");
        imageUrlPortrait = cursor.getColumnIndex("IMAGE_URL_PORTRAIT");
        duration = cursor.getColumnIndex("DURATION");
        expiration = cursor.getColumnIndex("EXPIRATION");
        isAdult = cursor.getColumnIndex("IS_ADULT");
        episodesCount = cursor.getColumnIndex("EPISODES_COUNT");
        isReplay = cursor.getColumnIndex("IS_REPLAY");
        startTime = cursor.getColumnIndex("START_TIME");
        endTime = cursor.getColumnIndex("END_TIME");
        padding = cursor.getColumnIndex("PADDING");
        replayTvEnabled = cursor.getColumnIndex("REPLAY_TV_ENABLED");
        isRepeatable = cursor.getColumnIndex("IS_REPEATABLE");
        replayAvailability = cursor.getColumnIndex("REPLAY_AVAILABILITY");
        startoverAvailability = cursor.getColumnIndex("STARTOVER_AVAILABILITY");
        vosdalAvailability = cursor.getColumnIndex("VOSDAL_AVAILABILITY");
    }

    /**
     * The indexes are valid only for cursors with the same column layout as the one passed here.
     */
    public static WatchListCursorIndexHolder create(Cursor cursor) {
        return new WatchListCursorIndexHolder(cursor);
    }
}
