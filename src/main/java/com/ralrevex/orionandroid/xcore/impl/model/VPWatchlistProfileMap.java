package com.ralrevex.orionandroid.xcore.impl.model;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

/**
 * The watchlist of each virtual profile. A profile has one watchlist, so the row id is the hash
 * of the profile id and a new watchlist id replaces the old one.
 */
public class VPWatchlistProfileMap implements BaseColumns, IGenerateID {

    public static final String TABLE = DBHelper.getTableName(VPWatchlistProfileMap.class);

    public static final Uri URI = ModelContract.getUri(VPWatchlistProfileMap.class);

    @dbLong
    public static final String ID = BaseColumns._ID;

    @dbString
    public static final String PROFILE_ID = "profile_id";

    @dbString
    public static final String WATCHLIST_ID = "watchlist_id";

    @Override
    public long generateId(DBHelper dbHelper, IDBConnection dbConnection, DataSourceRequest request, ContentValues cv) {
        return HashUtils.generateId(cv.getAsString(PROFILE_ID));
    }
}
