/*
 * Declares the columns of a watchlist entry table; each constant names the stored column and,
 * through SerializedName, the JSON field it is read from. Most fields are copied as plain strings,
 * integers or booleans. The four date fields go through DateTransformer and become epoch
 * milliseconds, and the images JSON key feeds the portrait image column through ImageTransformer.
 * Row ids are a hash of the id and type strings, so an entry is identified by that pair rather
 * than by id alone.
 */
package com.ralrevex.orionandroid.dbentities.vp;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.db;
import by.istin.android.xcore.annotations.dbBoolean;
import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.dbentities.channel.transformer.ImageTransformer;
import com.ralrevex.orionandroid.dbentities.vp.transformer.DateTransformer;

public class VPWatchlistEntry implements BaseColumns, IGenerateID {

    /**
     * Holds the server's string id, distinct from the numeric _ID that generateId produces for the
     * row.
     */
    @dbString @SerializedName("id")
    public static final String ID = "id";

    @dbString @SerializedName("type")
    public static final String TYPE = "type";

    @dbString @SerializedName("title")
    public static final String TITLE = "title";

    @dbInteger
    @SerializedName("episodeNumber")
    public static final String EPISODE_NUMBER = "episodeNumber";

    @dbInteger
    @SerializedName("seasonNumber")
    public static final String SEASON_NUMBER = "seasonNumber";

    @dbInteger
    @SerializedName("duration")
    public static final String DURATION_IN_SECONDS = "duration";

    /**
     * DateTransformer stores this as epoch milliseconds in UTC, or as Long.MIN_VALUE when the JSON
     * string is empty; an unparseable string leaves it unset.
     */
    @db(@Config(key = "added", dbType = Config.DBType.LONG, transformer = DateTransformer.class))
    @SerializedName("added")
    public static final String ADDED_DATE = "added";

    @dbString
    @SerializedName("year")
    public static final String YEAR = "year";

    @dbInteger
    @SerializedName("bookmark")
    public static final String BOOKMARK = "bookmark";

    @db(@Config(key = "earliestBroadcastStartTime", dbType = Config.DBType.LONG, transformer = DateTransformer.class))
    @SerializedName("earliestBroadcastStartTime")
    public static final String EARLIEST_BROADCAST_START_TIME = "earliestBroadcastStartTime";

    @db(@Config(key = "entitlementEnd", dbType = Config.DBType.LONG, transformer = DateTransformer.class))
    @SerializedName("entitlementEnd")
    public static final String ENTITLEMENT_END = "entitlementEnd";

    @dbBoolean
    @SerializedName("isExpired")
    public static final String IS_EXPIRED = "isExpired";

    @dbBoolean
    @SerializedName("isRemoved")
    public static final String IS_REMOVED = "isRemoved";

    @dbBoolean
    @SerializedName("isReplay")
    public static final String IS_REPLAY = "isReplay";

    @dbBoolean
    @SerializedName("isAdult")
    public static final String IS_ADULT = "isAdult";

    /**
     * Fed from the JSON key images rather than from a field of the same name, so the column name
     * does not match any JSON field.
     */
    @db(@Config(key = "images", dbType = Config.DBType.STRING, transformer = ImageTransformer.class))
    public static final String IMAGE_URL_PORTRAIT = "virtualWatchlistImageUrlPortrait";

    @dbString
    @SerializedName("channelId")
    public static final String CHANNEL_ID = "channelId";

    /**
     * Currency, price and entitlement state use upper-case column names that differ from their
     * JSON names (listPrice lands in PRICE), so queries must use these constants rather than the
     * JSON keys.
     */
    @dbString
    @SerializedName("currency")
    public static final String CURRENCY = "CURRENCY";

    @dbString
    @SerializedName("listPrice")
    public static final String PRICE = "PRICE";

    @dbString
    @SerializedName("entitlementState")
    public static final String ENTITLEMENT_STATE = "ENTITLEMENT_STATE";

    @SerializedName("productType")
    @dbString
    public static final String PRODUCT_TYPE = "productType";

    @dbString
    @SerializedName("seriesId")
    public static final String SERIES_ID = "seriesId";

    @db(@Config(key = "expirationDate", dbType = Config.DBType.LONG, transformer = DateTransformer.class))
    @SerializedName("expirationDate")
    public static final String EXPIRATION_DATE = "expirationDate";

    @dbString
    @SerializedName("mostRelevantEpisode")
    public static final String MOST_RELEVANT_EPISODE = "mostRelevantEpisode";

    @dbString
    @SerializedName("viewedState")
    public static final String VIEWED_STATE = "viewedState";

    @dbString
    @SerializedName("listingId")
    public static final String LISTING_ID = "listingId";

    public static final String TABLE = DBHelper.getTableName(VPWatchlistEntry.class);

    public static final Uri URI = ModelContract.getUri(VPWatchlistEntry.class);

    @Override
    public long generateId(DBHelper dbHelper, IDBConnection db, DataSourceRequest request, ContentValues values) {
        // For example, ("123", "episode") and ("123", "series") hash to different ids, so both
        // rows are kept, while a repeat of the same pair gives the same id.
        return HashUtils.generateId(values.getAsString(ID), values.getAsString(TYPE));
    }
}
