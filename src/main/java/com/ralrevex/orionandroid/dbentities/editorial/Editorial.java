/*
 * Maps an editorial feed response into a table. The serialized names bind JSON keys to columns,
 * and the mediaGroups array is declared as nested MediaGroup entities. The feed id comes from the
 * FEED_ID request parameter, not from the parsed body. onBeforeUpdate writes that parameter into
 * the row, and generateId hashes it together with the title, so the stored feed id and the id
 * always come from the same parameter.
 */
package com.ralrevex.orionandroid.dbentities.editorial;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbEntities;
import by.istin.android.xcore.annotations.dbIndex;
import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeUpdate;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;

public class Editorial implements BaseColumns, IBeforeUpdate, IGenerateID {

    public static final String TABLE = DBHelper.getTableName(Editorial.class);

    @dbIndex
    @dbLong
    @Expose
    public static final String ID = BaseColumns._ID;

    @dbString
    @SerializedName("oesp_feed_id")
    public static final String FEED_ID = "FEED_ID";

    @dbString
    @SerializedName("title")
    public static final String TITLE = "TITLE";

    @dbInteger
    @SerializedName("totalResults")
    public static final String ITEM_COUNT = "ITEM_COUNT";

    /**
     * This has no column type of its own. The mediaGroups array is handed to MediaGroup as child
     * entities instead of being stored as a column of this table.
     */
    @SerializedName("mediaGroups")
    @dbEntities(clazz = MediaGroup.class)
    public static final String MEDIA_GROUPS = "mediaGroups";

    public static final Uri URI = ModelContract.getUri(Editorial.class);

    @Override
    public long generateId(DBHelper pDbHelper, IDBConnection pIDBConnection, DataSourceRequest pDataSourceRequest, ContentValues pContentValues) {
        // The id combines the title with the request's FEED_ID parameter, so the same title under
        // two feeds gives two different ids. The parameter key is the column name constant
        // "FEED_ID", not the JSON name.
        return HashUtils.generateId(pContentValues.getAsString(TITLE), pDataSourceRequest.getParam(Editorial.FEED_ID));
    }

    @Override
    public void onBeforeUpdate(DBHelper pDbHelper, IDBConnection pIDBConnection, DataSourceRequest pDataSourceRequest, ContentValues pContentValues) {
        // This runs on every update and replaces any value parsed from "oesp_feed_id" with the
        // request parameter. The stored feed id therefore always matches the one hashed into the
        // id.
        pContentValues.put(Editorial.FEED_ID, pDataSourceRequest.getParam(Editorial.FEED_ID));
    }


}
