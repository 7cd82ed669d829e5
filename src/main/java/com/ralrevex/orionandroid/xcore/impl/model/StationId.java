/*
 * Holds a list of station identifiers. Each row's _id is the hash of its stationId, so repeated
 * station ids resolve to the same row.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.annotations.SerializedName;

public class StationId implements BaseColumns,  IGenerateID {

    @dbLong
    public static final String ID = BaseColumns._ID;

    /**
     * Nothing in this class fills POSITION; unlike Purchase and Trends it has no list hook, so any
     * ordering value must come from elsewhere.
     */
    @dbInteger
    public static final String POSITION = "POSITION";

    @dbString
    @SerializedName("stationId")
    public static final String STATION_ID = "stationId";

    /**
     * Only STATION_ID is hashed. There is no static variant, so code outside the framework cannot
     * reuse this rule directly.
     */
    @Override
    public long generateId(DBHelper dbHelper, IDBConnection dbConnection, DataSourceRequest request, ContentValues cv) {
        return HashUtils.generateId(cv.getAsString(STATION_ID));
    }
}
