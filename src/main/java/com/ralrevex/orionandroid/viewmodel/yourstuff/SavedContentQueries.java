/*
 * Holds the SQL texts of the saved section, built once by joining the entity classes' column
 * constants. The MEDIA_ITEM_COLUMNS fragment and listingQuery give the same aliases to every query
 * that reads media items or listings. That lets one cursor reader serve all of them. Parameterised
 * queries take their value as a ? argument, not spliced into the text.
 */
package com.ralrevex.orionandroid.viewmodel.yourstuff;

import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording;
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;
import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;
import com.ralrevex.orionandroid.dbentities.watchlistentry.WatchListEntry;
import com.ralrevex.orionandroid.xcore.impl.model.Purchase;

/**
 * The queries of the saved section's tiles. Each gives at most one row, with the column names that
 * SavedItem.fromCursor reads. The watchlist's details queries take the entry's _id as their one
 * argument.
 */
final class SavedContentQueries {

    /**
     * Expects the media item table under the alias m. It has no trailing comma, so every query
     * that adds columns after it starts them with ", ". MEDIA_ITEM_ID comes from REAL_ID, while
     * SQL_RENTED joins purchases on m's ID column. DURATION is the stored value multiplied by
     * 1000.
     */
    private static final String MEDIA_ITEM_COLUMNS = "m." + MediaItem.REAL_ID + " AS MEDIA_ITEM_ID, m." + MediaItem.MEDIA_GROUP_ID + " AS MEDIA_GROUP_ID, "
            + "m." + MediaItem.TITLE + " AS TITLE, m." + MediaItem.SECONDARY_TITLE + " AS SECONDARY_TITLE, m." + MediaItem.MEDIA_ITEM_IMAGE_PORTRAIT
            + " AS IMAGE_URL_PORTRAIT, m." + MediaItem.MEDIA_ITEM_IMAGE_LAND + " AS IMAGE_URL_LAND, m." + MediaItem.DURATION + " * 1000 AS DURATION, "
            + "m." + MediaItem.PARENT_ID + " AS PARENT_ID, m." + MediaItem.SERIES_NUMBER + " AS SEASON_NUMBER, m." + MediaItem.SERIES_EPISODE_NUMBER
            + " AS EPISODE_NUMBER, m." + MediaItem.LAST_UPDATED + " AS LAST_UPDATE ";

    /**
     * The first rented item that is still entitled.
     */
    static final String SQL_RENTED = "SELECT " + MEDIA_ITEM_COLUMNS + ", pur." + Purchase.ENTITLEMENT_END + " AS EXPIRATION FROM " + Purchase.TABLE
            + " AS pur INNER JOIN " + MediaItem.TABLE + " AS m ON pur." + Purchase.MEDIA_ITEM + " = m." + MediaItem.ID
            + " WHERE pur." + Purchase.ENTITLEMENT_END + " NOT NULL ORDER BY pur." + Purchase.POSITION + " ASC LIMIT 1";

    /**
     * The first entry of the watchlist that is not deleted, with the ids that pick its details
     * query.
     */
    static final String SQL_WATCHLIST = "SELECT " + WatchListEntry.ID + ", " + WatchListEntry.MEDIA_ITEM_ID + ", " + WatchListEntry.MEDIA_GROUP_ID + ", "
            + WatchListEntry.LISTING_ID + " FROM " + WatchListEntry.TABLE + " WHERE " + WatchListEntry.IS_DELETED + " IS NULL OR "
            + WatchListEntry.IS_DELETED + " = 0 ORDER BY " + WatchListEntry.POSITION + " ASC LIMIT 1";

    /**
     * The ? is the watchlist entry's _id, matched against the media item's WATCH_LIST_ID.
     * EXPIRATION here comes from the media item's own expiration date, not from a purchase.
     */
    static final String SQL_WATCHLIST_MEDIA_ITEM = "SELECT " + MEDIA_ITEM_COLUMNS + ", m." + MediaItem.EXPIRATION_DATE + " AS EXPIRATION FROM "
            + MediaItem.TABLE + " AS m WHERE m." + MediaItem.WATCH_LIST_ID + " = ? LIMIT 1";

    /**
     * A null episode count becomes 0, and IS_SERIES is 1 only when the count is above 0. For
     * example, null gives a count of 0 and IS_SERIES 0, while 12 gives 12 and 1. MEDIA_GROUP_ID is
     * read from the joined watchlist entry.
     */
    static final String SQL_WATCHLIST_MEDIA_GROUP = "SELECT g." + MediaGroup.TITLE + " AS TITLE, g." + MediaGroup.MEDIA_GROUP_IMAGE_PORTRAIT
            + " AS IMAGE_URL_PORTRAIT, g." + MediaGroup.DURATION + " * 1000 AS DURATION, e." + WatchListEntry.MEDIA_GROUP_ID + " AS MEDIA_GROUP_ID, "
            + "g." + MediaGroup.PARENT_ID + " AS PARENT_ID, IFNULL(g." + MediaGroup.EPISODE_TYPE_COUNTS + ", 0) AS EPISODE_COUNT_IN_SERIES, "
            + "IFNULL(g." + MediaGroup.EPISODE_TYPE_COUNTS + ", 0) > 0 AS IS_SERIES FROM " + MediaGroup.TABLE + " AS g INNER JOIN " + WatchListEntry.TABLE
            + " AS e ON e." + WatchListEntry.ID + " = g." + MediaGroup.WATCH_LIST_ID + " WHERE g." + MediaGroup.WATCH_LIST_ID + " = ? LIMIT 1";

    /**
     * A listing found by the watchlist entry id that it stores.
     */
    static final String SQL_WATCHLIST_LISTING = listingQuery(Listing.WATCH_LIST_ID);

    /**
     * A media item by its id, and a listing by its id: the items of continue watching.
     */
    static final String SQL_MEDIA_ITEM = "SELECT " + MEDIA_ITEM_COLUMNS + " FROM " + MediaItem.TABLE + " AS m WHERE m." + MediaItem.REAL_ID
            + " = ? LIMIT 1";

    /**
     * A listing found by its id as text, for a continue watching bookmark of a listing.
     */
    static final String SQL_LISTING = listingQuery(Listing.ID_AS_STRING);

    private SavedContentQueries() {
    }

    /**
     * whereColumn is joined into the text itself, so it must be a column name from Listing; the id
     * is bound to the ? instead. DURATION is END_TIME minus START_TIME with no scaling, so a start
     * of 1000 and an end of 4600 give 3600. IS_ADULT is 0 when null, and IS_REPLAY is 1 on every
     * row.
     */
    private static String listingQuery(String whereColumn) {
        return "SELECT l." + Listing.ID_AS_STRING + " AS LISTING_ID, l." + Listing.PROGRAM_TITLE + " AS TITLE, l."
                + Listing.PROGRAM_SECONDARY_TITLE + " AS SECONDARY_TITLE, l." + Listing.LISTING_IMAGE_PORTRAIT + " AS IMAGE_URL_PORTRAIT, l."
                + Listing.LISTING_IMAGE_LAND + " AS IMAGE_URL_LAND, l." + Listing.START_TIME + " AS START_TIME, l." + Listing.END_TIME + " AS END_TIME, l."
                + Listing.END_TIME + " - l." + Listing.START_TIME + " AS DURATION, l." + Listing.STATION_ID + " AS CHANNEL_ID, l." + Listing.MEDIA_GROUP_ID
                + " AS MEDIA_GROUP_ID, IFNULL(l." + Listing.PROGRAM_IS_ADULT + ", 0) AS IS_ADULT, 1 AS IS_REPLAY FROM " + Listing.TABLE
                + " AS l WHERE l." + whereColumn + " = ? LIMIT 1";
    }

    /**
     * The newest network recording; a show's row stands for its most relevant episode, the recording played.
     */
    static String getRecordingsQuery() {
        // IFNULL plays the most relevant episode when there is one and otherwise falls back to the
        // row's own recording id. A single recording with no episode id keeps its own id. Ordering
        // by START_TIME descending picks the latest start, and the query takes no arguments.
        return "SELECT IFNULL(r." + DvrRecording.MOST_RELEVANT_EPISODE_ID + ", r." + DvrRecording.RECORDING_ID + ") AS NDVR_RECORDING_ID, r." + DvrRecording.RECORDING_STATE + " AS NDVR_RECORDING_STATE, r."
                + DvrRecording.SOURCE + " AS NDVR_RECORDING_SOURCE, r." + DvrRecording.TYPE + " AS NDVR_RECORDING_TYPE, r." + DvrRecording.LISTING_ID
                + " AS LISTING_ID, r." + DvrRecording.TITLE + " AS TITLE, r." + DvrRecording.EPISODE_TITLE + " AS SECONDARY_TITLE, r."
                + DvrRecording.IMAGE_URL_PORTRAIT + " AS IMAGE_URL_PORTRAIT, r." + DvrRecording.IMAGE_URL_LAND + " AS IMAGE_URL_LAND, r."
                + DvrRecording.POSTER_URL + " AS POSTER_URL, r." + DvrRecording.START_TIME + " AS START_TIME, r." + DvrRecording.END_TIME + " AS END_TIME, r."
                + DvrRecording.DURATION + " * 1000 AS DURATION, r." + DvrRecording.CHANNEL_ID + " AS CHANNEL_ID, r." + DvrRecording.CPE_ID + " AS CPE_ID, r."
                + DvrRecording.IS_ADULT + " AS IS_ADULT, r." + DvrRecording.EXPIRATION_DATE + " AS EXPIRATION, r." + DvrRecording.SEASON_NUMBER
                + " AS SEASON_NUMBER, r." + DvrRecording.EPISODE_NUMBER + " AS EPISODE_NUMBER, r." + DvrRecording.RESOLUTION + " AS RESOLUTION, r."
                + DvrRecording.RESTRICTED + " AS IS_RESTRICTED, r." + DvrRecording.CHANNEL_BASED_AUTHORIZATION + " AS IS_CHANNEL_BASED_AUTHORIZATION FROM "
                + DvrRecording.TABLE + " AS r ORDER BY r." + DvrRecording.START_TIME + " DESC LIMIT 1";
    }
}
