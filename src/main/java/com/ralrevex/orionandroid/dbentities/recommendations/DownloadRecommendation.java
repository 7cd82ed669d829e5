/*
 * Maps downloaded recommendation items into rows holding a title, the server id, an image string
 * that ImageTransformer picks from images, and a replay-TV flag. When a list is stored,
 * onBeforeListUpdate records each item's index in POSITION, and generateId hashes only the server
 * id.
 */
package com.ralrevex.orionandroid.dbentities.recommendations;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.db;
import by.istin.android.xcore.annotations.dbBoolean;
import by.istin.android.xcore.annotations.dbIndex;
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

public class DownloadRecommendation implements BaseColumns, IBeforeArrayUpdate, IGenerateID {

    public static String TABLE = DBHelper.getTableName(DownloadRecommendation.class);

    @dbString
    @SerializedName("title")
    public static String TITLE = "title";

    /**
     * This indexed string holds the server id; unlike in Provider, it is not the BaseColumns _ID
     * column.
     */
    @dbIndex
    @dbString
    @SerializedName("id")
    public static String ID = "id";

    @db(@Config(dbType = Config.DBType.STRING, key = "images", transformer = ImageTransformer.class))
    public static String IMAGE_URI = "image_uri";

    @dbLong
    public static String POSITION = "position";

    @dbBoolean
    @SerializedName("isReplayTv")
    public static String REPLAY_TV = "is_replay_tv";


    @Override
    public long generateId(DBHelper pHelper, IDBConnection pConnection, DataSourceRequest pRequest, ContentValues pValues) {
        // Only the server id is hashed, so two list entries with the same id get the same row id
        // whatever their title or position.
        return HashUtils.generateId(pValues, ID);
    }

    @Override
    public void onBeforeListUpdate(DBHelper dbHelper, IDBConnection connection, DataSourceRequest request, int position, ContentValues value) {
        // The index is stored as the caller gives it, so list order can be restored by sorting on
        // POSITION.
        value.put(POSITION, position);
    }
}
