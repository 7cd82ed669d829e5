/*
 * Stores playback bookmarks. Each row can embed a listing or a media item, keeps their string ids,
 * and tracks play state, offset, last update time and the completed and watched flags. The id is
 * computed from only one of the two string ids, so bookmarks carrying the same listing id get the
 * same id. TABLE and URI expose the table name and content URI to callers.
 */
package com.ralrevex.orionandroid.dbentities.bookmark;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbBoolean;
import by.istin.android.xcore.annotations.dbEntity;
import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;

public class BookMark implements BaseColumns, IGenerateID {

    public static final String TABLE = DBHelper.getTableName(BookMark.class);

    public static final Uri URI = ModelContract.getUri(BookMark.class);

    @dbLong
    public static final String ID = _ID;

    /**
     * Nested listing object read from the listing JSON field and handled as a Listing entity
     * instead of a plain column.
     */
    @dbEntity(clazz = Listing.class)
    @SerializedName("listing")
    public static final String LISTING_ITEM = "listing";

    @dbString
    public static final String LISTING_ID = "listingId";

    @dbEntity(clazz = MediaItem.class)
    @SerializedName("mediaItem")
    public static final String MEDIA_ITEM = "mediaItem";

    @dbString
    public static final String MEDIA_ITEM_ID = "mediaItemId";

    @dbString
    public static final String PLAY_STATE = "playState";

    @dbInteger
    public static final String OFFSET = "offset";

    @dbLong
    public static final String LAST_UPDATED = "lastUpdated";

    @dbBoolean
    public static final String COMPLETED = "completed";

    @dbBoolean
    public static final String WATCHED = "watched";

    /**
     * Static, so callers can compute a bookmark id from plain ContentValues. A listingId key wins
     * whenever it is present, even with a null value, and mediaItemId is used only when that key
     * is absent. For example, values holding both ids are hashed on listingId alone.
     */
    public static long generateId(ContentValues contentValues) {
        if (contentValues.containsKey(LISTING_ID)) {
            return HashUtils.generateId(contentValues, LISTING_ID);
        } else {
            return HashUtils.generateId(contentValues, MEDIA_ITEM_ID);
        }
    }


    @Override
    public long generateId(DBHelper dbHelper, IDBConnection writableDatabase, DataSourceRequest dataSourceRequest, ContentValues contentValues) {
        return generateId(contentValues);
    }
}
