package com.ralrevex.orionandroid.xcore.impl.model.dvr;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbEntities;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.annotations.SerializedName;

/**
 * The customer's DVR profile; its boxes are stored as DvrMediaBox rows under dvrprofile_id.
 */
public class DvrProfile implements BaseColumns, IGenerateID {

    public static final String TABLE = DBHelper.getTableName(DvrProfile.class);

    public static final Uri URI = ModelContract.getUri(DvrProfile.class);

    @dbLong
    public static final String ID = BaseColumns._ID;

    @dbEntities(clazz = DvrMediaBox.class)
    @SerializedName("mediaBoxes")
    public static final String MEDIA_BOXES = "mediaBoxes";

    /**
     * The profile's id comes from the request, so its boxes get a dvrprofile_id.
     */
    @Override
    public long generateId(DBHelper dbHelper, IDBConnection dbConnection, DataSourceRequest request, ContentValues cv) {
        return HashUtils.generateId(request.getUri());
    }
}
