/*
 * Describes rows of on-demand filtering results, whose annotated constants name the columns, with
 * most filter criteria indexed. Before each row is written, its ID is rebuilt from eight filter
 * fields. The ID therefore stands for the combination of media group, category, providers, genre,
 * downloadable flag, date and sorting type, not for any ID sent by the server.
 */
package com.ralrevex.orionandroid.xcore.impl.model.ondemand;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbIndex;
import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeUpdate;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.annotations.SerializedName;

public class FilteringResult implements BaseColumns, IBeforeUpdate {

    /**
     * The JSON key id is mapped here, but onBeforeUpdate overwrites this value for every row.
     */
    @dbLong
    @SerializedName("id")
    public static final String ID = _ID;

    @dbIndex
    @dbLong
    public static final String MEDIA_GROUP_ID = "media_group_id";

    @dbInteger
    public static final String TOTAL_ITEMS = "total_items";

    @dbIndex
    @dbString
    public static final String PROVIDER = "provider";

    @dbIndex
    @dbString
    public static final String PARENT_PROVIDER = "parentProvider";

    @dbIndex
    @dbString
    public static final String DATE = "date";

    @dbIndex
    @dbString
    public static final String GENRE = "genre";

    @dbString
    @dbInteger
    public static final String CATEGORY = "category";

    @dbInteger
    public static final String SORTING_TYPE = "sorting_type";

    @dbInteger
    public static final String IS_DOWNLOADABLE = "isDownloadable";

    @dbInteger
    public static final String POSITION = "position";

    @Override
    public void onBeforeUpdate(DBHelper dbHelper, IDBConnection db, DataSourceRequest request, ContentValues cv) {
        // TOTAL_ITEMS and POSITION are left out of the inputs, so two rows with the same criteria
        // pass the same values whatever their counts or order. Numeric columns are read here as
        // strings or Integers, and absent keys are passed as null.
        cv.put(ID, HashUtils.generateId(cv.getAsString(MEDIA_GROUP_ID),
                cv.getAsString(CATEGORY),
                cv.getAsString(PROVIDER),
                cv.getAsString(PARENT_PROVIDER),
                cv.getAsString(GENRE),
                cv.getAsInteger(IS_DOWNLOADABLE),
                cv.getAsString(DATE),
                cv.getAsInteger(SORTING_TYPE)));
    }
}
