/*
 * Describes a season row tied to a media group by the foreign key column that DBHelper derives for
 * MediaGroup. The JSON seriesNumber key feeds two columns: SERIES_NUMBER directly as an integer
 * and MEDIA_GROUP_REAL_ID through SeasonsTransformer. generateId combines the server id, the
 * series number and that transformed value.
 */
package com.ralrevex.orionandroid.dbentities.season;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.db;
import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;
import com.ralrevex.orionandroid.dbentities.season.transformer.SeasonsTransformer;

public class Season implements BaseColumns, IGenerateID {

    @dbString
    @SerializedName("id")
    public static final String ID = "id";

    @dbLong
    public static final String MEDIA_GROUP_ID = DBHelper.getForeignKey(MediaGroup.class);

    @db(
            @Config(dbType = Config.DBType.STRING, key = "seriesNumber", transformer = SeasonsTransformer.class)
    )
    public static final String MEDIA_GROUP_REAL_ID = "realMediaGroupId";

    @dbInteger
    @SerializedName("seriesNumber")
    public static final String SERIES_NUMBER = "seriesNumber";

    @Override
    public long generateId(DBHelper pHelper, IDBConnection pConnection, DataSourceRequest pRequest, ContentValues pValues) {
        // Hashing the media group value as well keeps equal season ids under different media
        // groups apart, as long as SeasonsTransformer yields different strings for them.
        return HashUtils.generateId(pValues, ID, SERIES_NUMBER, MEDIA_GROUP_REAL_ID);
    }
    
}
