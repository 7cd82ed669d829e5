/*
 * Stores a category row that can sit under a listing, media group or media item, with locale,
 * device, hierarchy and display fields. The id is a hash of the category's own id string and one
 * parent key. It is generated during array writes only when the incoming values do not already
 * carry an id, and the same pass stores the row's array index in POSITION.
 */
package com.ralrevex.orionandroid.dbentities.category;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbBoolean;
import by.istin.android.xcore.annotations.dbIndex;
import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeArrayUpdate;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;
import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;

public class Category implements BaseColumns, IBeforeArrayUpdate, IGenerateID {

    public static final String TABLE = DBHelper.getTableName(Category.class);

    @SerializedName(value = "_____")
    @dbLong
    public static final String ID = BaseColumns._ID;

    @dbIndex
    @dbLong
    public static final String LISTING_ID = by.istin.android.xcore.db.impl.DBHelper.getForeignKey(Listing.class);

    @dbIndex
    @dbLong
    public static final String MEDIA_GROUP_ID = by.istin.android.xcore.db.impl.DBHelper.getForeignKey(MediaGroup.class);

    @dbIndex
    @dbLong
    public static final String MEDIA_ITEM_ID = by.istin.android.xcore.db.impl.DBHelper.getForeignKey(MediaItem.class);

    @dbString
    public static final String COUNTRY_CODE = "countryCode";

    @dbString
    public static final String DEVICE_CODE = "deviceCode";

    @dbString
    public static final String LANGUAGE_CODE = "languageCode";

    @dbBoolean
    public static final String IS_ADULT = "isAdult";

    @dbInteger
    public static final String POSITION = "position";

    @dbString
    public static final String PARENT_ID = "parentId";

    @dbString
    public static final String SCHEME = "scheme";

    @dbString
    public static final String LEVEL = "level";

    /**
     * The JSON id field lands in real_id, which leaves _ID for the generated numeric key.
     */
    @SerializedName(value = "id")
    @dbString
    public static final String REAL_ID = "real_id";

    @dbString
    public static final String TITLE = "title";

    @dbString
    public static final String FACET_COUNT = "facetCount";

    @dbString
    public static final String IMAGE_URL = "imageUrl";

    /**
     * Picks exactly one parent key: media group first, then listing, then media item, and any
     * other parent keys are ignored. A key that is present with a null value still wins and gives
     * a null parent. For example, values with both a media group id and a listing id hash the real
     * id with the media group id only. With no parent key at all, the real id is hashed with null.
     */
    @Override
    public long generateId(DBHelper dbHelper, IDBConnection writableDatabase, DataSourceRequest dataSourceRequest, ContentValues contentValues) {
        Long entityId;
        if (contentValues.containsKey(MEDIA_GROUP_ID)) {
            entityId = contentValues.getAsLong(MEDIA_GROUP_ID);
        } else if (contentValues.containsKey(LISTING_ID)) {
            entityId = contentValues.getAsLong(LISTING_ID);
        } else if (contentValues.containsKey(MEDIA_ITEM_ID)) {
            entityId = contentValues.getAsLong(MEDIA_ITEM_ID);
        } else {
            entityId = null;
        }

        return HashUtils.generateId(contentValues.getAsString(REAL_ID), entityId);
    }

    @Override
    public void onBeforeListUpdate(DBHelper dbHelper, IDBConnection writableDatabase, DataSourceRequest dataSourceRequest, int position, ContentValues contentValues) {
        // An id that is already present is kept, so only rows without one get the hash.
        if (contentValues.getAsLong(_ID) == null) {
            contentValues.put(_ID, generateId(dbHelper, writableDatabase, dataSourceRequest, contentValues));
        }
        // Position is set on every call, whether or not the id was generated here.
        contentValues.put(POSITION, position);
    }
}
