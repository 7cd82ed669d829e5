/*
 * Declares the xcore table for the continue watching items. Each static string names a column, its
 * db annotation gives the column type, and its SerializedName gives the JSON key that fills it.
 * generateId derives the local row key from the service's ID column, so a repeated item maps to
 * the same row id.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.annotations.SerializedName;

/**
 * The active profile's continue watching items, as the continue watching service gives them: the
 * item and its show, its view state and position (BOOKMARK, in seconds, as DURATION), its airing and
 * its entitlement. One row per item ID.
 */
public class VPContinueWatching implements BaseColumns, IGenerateID {

    /**
     * Table name derived from the class.
     */
    public static final String TABLE = DBHelper.getTableName(VPContinueWatching.class);

    /**
     * Content URI used to query or observe this table.
     */
    public static final Uri URI = ModelContract.getUri(VPContinueWatching.class);

    /**
     * The local long row key, kept apart from the service's string id below.
     */
    @dbLong
    public static final String _ID = BaseColumns._ID;

    /**
     * Filled from JSON "id"; generateId hashes this value into _ID.
     */
    @dbString
    @SerializedName("id")
    public static final String ID = "ID";

    @dbString
    @SerializedName("titleId")
    public static final String TITLE_ID = "TITLE_ID";

    @dbString
    @SerializedName("showId")
    public static final String SHOW_ID = "SHOW_ID";

    @dbString
    @SerializedName("showName")
    public static final String SHOW_NAME = "SHOW_NAME";

    @dbString
    @SerializedName("seasonId")
    public static final String SEASON_ID = "SEASON_ID";

    @dbString
    @SerializedName("seasonName")
    public static final String SEASON_NAME = "SEASON_NAME";

    /**
     * Season and episode numbers are stored as long columns.
     */
    @dbLong
    @SerializedName("seasonNumber")
    public static final String SEASON_NUMBER = "SEASON_NUMBER";

    @dbLong
    @SerializedName("episodeNumber")
    public static final String EPISODE_NUMBER = "EPISODE_NUMBER";

    @dbString
    @SerializedName("name")
    public static final String NAME = "NAME";

    /**
     * Holds the service's raw string, such as "vod"; ContentType.getByValue maps it to the enum
     * and returns null for an unknown value.
     */
    @dbString
    @SerializedName("contentType")
    public static final String CONTENT_TYPE = "CONTENT_TYPE";

    /**
     * The JSON key is "viewState", not the "viewedState" that the bookmark service uses.
     */
    @dbString
    @SerializedName("viewState")
    public static final String VIEW_STATE = "VIEW_STATE";

    @dbLong
    @SerializedName("bookmark")
    public static final String BOOKMARK = "BOOKMARK";

    @dbLong
    @SerializedName("duration")
    public static final String DURATION = "DURATION";

    /**
     * Listing and channel ids are stored as plain strings beside the title and show ids.
     */
    @dbString
    @SerializedName("listingId")
    public static final String LISTING_ID = "LISTING_ID";

    @dbString
    @SerializedName("channelId")
    public static final String CHANNEL_ID = "CHANNEL_ID";

    /**
     * Airing bounds, stored as long columns.
     */
    @dbLong
    @SerializedName("startTime")
    public static final String START_TIME = "START_TIME";

    @dbLong
    @SerializedName("endTime")
    public static final String END_TIME = "END_TIME";

    /**
     * Entitlement state is a string column; its end is a long column.
     */
    @dbString
    @SerializedName("entitlementState")
    public static final String ENTITLEMENT_STATE = "ENTITLEMENT_STATE";

    @dbLong
    @SerializedName("entitlementEnd")
    public static final String ENTITLEMENT_END = "ENTITLEMENT_END";

    /**
     * Recording state, stored as the service's string.
     */
    @dbString
    @SerializedName("recordingState")
    public static final String RECORDING_STATE = "RECORDING_STATE";

    /**
     * Price is kept as a string, with its currency in a separate column.
     */
    @dbString
    @SerializedName("price")
    public static final String PRICE = "PRICE";

    @dbString
    @SerializedName("currency")
    public static final String CURRENCY = "CURRENCY";

    @Override
    public long generateId(DBHelper dbHelper, IDBConnection connection, DataSourceRequest request, ContentValues values) {
        // Only ID feeds the hash. An item that arrives again with the same ID gets the same row id
        // whatever its other columns hold.
        return HashUtils.generateId(values, ID);
    }
}
