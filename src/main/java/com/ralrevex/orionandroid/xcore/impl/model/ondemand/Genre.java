/*
 * Describes the stored genre rows; each annotated constant names a column, and the table name
 * comes from the class. While a JSON array of genres is written, the hook takes the category from
 * the request rather than from the payload. It stamps that category and the item's array index on
 * each row, and derives a missing row ID from the server's id plus the category.
 */
package com.ralrevex.orionandroid.xcore.impl.model.ondemand;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbIndex;
import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeArrayUpdate;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.annotations.SerializedName;

public class Genre implements BaseColumns, IBeforeArrayUpdate {

    public final static String TABLE = DBHelper.getTableName(Genre.class);

    @dbLong
    @SerializedName("___")
    public static final String ID = _ID;

    /**
     * The server's own genre id, kept apart from the local _ID.
     */
    @dbString
    public static final String REAL_ID = "id";

    @dbString
    public static final String LEVEL = "level";

    @dbIndex
    @dbString
    public static final String CATEGORY_ID = "categoryId";

    @dbString
    public static final String TITLE = "title";

    @dbIndex
    @dbString
    public static final String PARENT_ID = "parentId";

    @dbIndex
    @dbInteger
    public static final String POSITION = "position";

    @Override
    public void onBeforeListUpdate(DBHelper dbHelper, IDBConnection db, DataSourceRequest request, int position, ContentValues cv) {
        String categoryId = request.getParam(Genre.CATEGORY_ID);
        // Only rows without an ID get one. Because the category is part of the inputs, the same
        // server id seen under two categories is hashed with different values.
        if (cv.getAsLong(ID) == null) {
            cv.put(ID, HashUtils.generateId(cv.getAsString(REAL_ID), categoryId));
        }
        // Overwrites any categoryId that came in the payload with the request parameter.
        cv.put(CATEGORY_ID, categoryId);
        cv.put(POSITION, position);
    }
}
