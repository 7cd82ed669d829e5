/*
 * Maps an article record to a table row. The row id is derived from the record's own id string
 * through HashUtils, and the POSITION column holds the row's index in the list being written, so
 * sorting on POSITION restores the list order.
 */
package com.ralrevex.orionandroid.dbentities.article;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.db;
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
import com.ralrevex.orionandroid.dbentities.channel.transformer.ImageTransformer;

public class Article implements BaseColumns, IBeforeArrayUpdate, IGenerateID {

    @dbLong
    public static final String ID = _ID;

    @dbInteger
    public static final String POSITION = "POSITION";

    @dbString
    public static final String TITLE = "title";

    @dbString
    public static final String CATEGORY = "category";

    /**
     * Read from the JSON id field and kept as text in a column also named id. generateId hashes
     * this column.
     */
    @SerializedName("id")
    @dbString
    public static final String REAL_ID = "id";

    /**
     * Filled from the images key through ImageTransformer and stored as a string column.
     */
    @db(
            @Config(dbType = Config.DBType.STRING, key = "images", transformer = ImageTransformer.class))
    public static final String LOGO = "ARTICLE_LOG";

    @Override
    public long generateId(DBHelper dbHelper, IDBConnection writableDatabase, DataSourceRequest dataSourceRequest, ContentValues contentValues) {
        return HashUtils.generateId(contentValues, REAL_ID);
    }

    /**
     * Receives the row's index within the incoming array and stores it, replacing any position
     * already in the values.
     */
    @Override
    public void onBeforeListUpdate(DBHelper dbHelper, IDBConnection writableDatabase, DataSourceRequest dataSourceRequest, int position, ContentValues contentValues) {
        contentValues.put(POSITION, position);
    }
}
