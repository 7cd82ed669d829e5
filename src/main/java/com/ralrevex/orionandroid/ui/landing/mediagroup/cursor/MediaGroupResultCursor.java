/*
 * Lists the media groups stored for one filtering result as SQL rows and wraps the query's cursor
 * in a cursor model. BASE_SQL holds the shared SELECT and joins and leaves a %s slot right after
 * the channel join condition. Each of the three getters fills that slot with its own WHERE clause,
 * so callers must bind the ? values in the order that clause lists them. Rows come out one per
 * media group and in the filtering result's position order. CREATOR lets cursor-model code wrap a
 * raw Cursor as this class.
 */
package com.ralrevex.orionandroid.ui.landing.mediagroup.cursor;

import android.database.Cursor;

import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.model.CursorModel;

import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;
import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;
import com.ralrevex.orionandroid.dbentities.provider.Provider;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.ui.base.helper.MediaGroupHelper;
import com.ralrevex.orionandroid.xcore.impl.model.ondemand.FilteringResult;

public class MediaGroupResultCursor extends CursorModel {

    /**
     * Column alias for the COALESCE in BASE_SQL, which takes the feature film count, else the
     * episode count, else 0; for example, a null film count and 12 episodes give 12.
     */
    public static final String CHILD_COUNT = "CHILD_COUNT";
    /**
     * The CASE gives 1 only when the feature film count is exactly 1; any other count, or a null
     * one, falls to ELSE 0.
     */
    public static final String SINGLE_ITEM = "SINGLE_ITEM";
    /**
     * For groups with exactly one feature film this is the joined item's duration times 1000, so
     * 5400 becomes 5400000; the CASE has no ELSE, so other groups get NULL.
     */
    public static final String DURATION_IN_MILLIS = "DURATION_IN_MILLIS";

    // %s is replaced with the WHERE clause of the concrete query
    private final static String BASE_SQL = "SELECT " +
            //-- select fields from media group table
            "m._id AS _id," +
            "m.real_id AS real_id," +
            "m.title AS title," +
            MediaGroupHelper.SQL_JOINED_GENRE +
            "," +
            " COALESCE " +
            " ( " +
            "m.currentChildMediaTypeCounts_FeatureFilm," +
            "m.currentChildMediaTypeCounts_Episode," +
            " 0" +
            " )" +
            " AS " + CHILD_COUNT + "," +
            "m.currentChildMediaTypeCounts_Episode AS currentChildMediaTypeCounts_Episode," +

            "m.IMAGE_URL_PORTRAIT AS IMAGE_URL_PORTRAIT," +
            "m.groupType AS groupType," +
            "m.latestBroadcastStartTime AS latestBroadcastStartTime," +
            "m.year AS year," +
            "m.longDescription AS longDescription," +
            "CASE WHEN m.currentChildMediaTypeCounts_FeatureFilm = 1 THEN 1 ELSE 0 END AS " + SINGLE_ITEM + "," +
            "CASE WHEN m.currentChildMediaTypeCounts_FeatureFilm = 1 THEN i.duration*1000 END AS " + DURATION_IN_MILLIS + "," +
            "m.groupParentalRating AS groupParentalRating," +
            "m.year AS year," +
            "m.earliestBroadcastStartTime AS earliestBroadcastStartTime," +
            "m.isReplayTv AS isReplayTv," +
            //-- select all needed fields from filtering result table
            "f.total_items AS total_items," +
            "f.position AS position," +
            // -- select fields from station table
            "s.station_title AS STATION_TITLE," +
            "s.CHANNEL_IMAGE AS CHANNEL_IMAGE," +
            // -- select fields from provider table
            "p.title AS PROVIDER_TITLE," +
            "p.PROVIDER_LOGO AS PROVIDER_LOGO," +

            "m.IMAGE AS url" +

            // From
            " FROM " + DBHelper.getTableName(FilteringResult.class) + " AS f" +
            // Left Join
            " LEFT JOIN " + DBHelper.getTableName(MediaGroup.class) + " AS m ON (f.media_group_id = m._id)" +
            // Left join
            " LEFT OUTER JOIN " + DBHelper.getTableName(Provider.class) + " AS p" +
            " ON m.providerId = p.id" +
            // Join with media items
            " LEFT JOIN " + MediaItem.TABLE + " AS i ON m.real_id = i.mediaGroupId" +
            // Left join
            " LEFT OUTER JOIN " + DBHelper.getTableName(Channel.class) + " AS s" +
            " ON m.stationId = s.STATION_ID_FROM_CHANNEL%s GROUP BY m._id ORDER BY f.position";

    /**
     * Used by cursor-model code to wrap a raw Cursor in this class without knowing the concrete
     * type.
     */
    public static final CursorModelCreator CREATOR = new CursorModelCreator() {

        @Override
        public CursorModel create(Cursor cursor) {
            return new MediaGroupResultCursor(cursor);
        }
    };

    /**
     * Six placeholders: category, date, genre, isDownloadable, provider and sorting_type; m._id
     * NOT NULL drops filtering rows that the LEFT JOIN matched to no media group.
     */
    public static String getProviderSql() {
        return StringUtil.format(BASE_SQL,
                " WHERE f.category = ? AND f.date = ? AND f.genre = ? AND f.isDownloadable = ? AND f.provider = ? AND f.sorting_type = ? AND m._id NOT NULL");
    }

    /**
     * Same six placeholders as getProviderSql, but the fifth is matched against f.parentProvider
     * instead of f.provider.
     */
    public static String getParentProviderSql() {
        return StringUtil.format(BASE_SQL,
                " WHERE f.category = ? AND f.date = ? AND f.genre = ? AND f.isDownloadable = ? AND f.parentProvider = ? AND f.sorting_type = ? AND m._id NOT NULL");
    }

    /**
     * Five placeholders with no provider filter, so sorting_type moves up to the fifth binding.
     */
    public static String getNoProviderSql() {
        return StringUtil.format(BASE_SQL,
                " WHERE f.category = ? AND f.date = ? AND f.genre = ? AND f.isDownloadable = ? AND f.sorting_type = ? AND m._id NOT NULL");
    }

    public MediaGroupResultCursor(Cursor cursor) {
        super(cursor);
    }

}
