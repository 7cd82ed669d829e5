/*
 * Describes purchase rows tied to a media item and kept in server order. When a list is written,
 * each row gets its list index as a position. Its _id is the hash of the purchase's real_id
 * together with its mediaItem.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

import android.content.ContentValues;
import android.provider.BaseColumns;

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

public class Purchase implements BaseColumns, IBeforeArrayUpdate, IGenerateID {

    public static final String TABLE = DBHelper.getTableName(Purchase.class);

    @dbLong
    @SerializedName("_____")
    public static final String ID = BaseColumns._ID;

    @dbString
    public static final String REAL_ID = "real_id";

    @dbLong
    public static final String ENTITLEMENT_END = "entitlementEnd";

    @dbLong
    public static final String MEDIA_ITEM = "mediaItem";

    @dbInteger
    public static final String POSITION = "position";

    public static long generateId(ContentValues cv) {
        // Including MEDIA_ITEM keeps one row per purchase per media item, so the same real_id
        // under two media items does not collapse into one row.
        return HashUtils.generateId(cv.getAsString(REAL_ID), cv.getAsLong(MEDIA_ITEM));
    }

    @Override
    public long generateId(DBHelper dbHelper, IDBConnection dbConnection, DataSourceRequest request, ContentValues cv) {
        return generateId(cv);
    }

    @Override
    public void onBeforeListUpdate(DBHelper dbHelper, IDBConnection dbConnection, DataSourceRequest request, int position, ContentValues cv) {
        // Overwritten on every list write with the index the framework passes, so sorting by
        // POSITION reproduces the order of the incoming array.
        cv.put(POSITION, position);
    }
}
