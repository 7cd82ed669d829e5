/*
 * Stores favourite channels per profile, each with a position. The _id is the hash of the profile
 * id and station service id. A static helper exposes the same hash so the ID can be computed from
 * the two strings without ContentValues.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

public class VPFavoriteChannel implements BaseColumns,  IGenerateID {

    public static final String TABLE = DBHelper.getTableName(VPFavoriteChannel.class);

    /**
     * No _id constant is declared here; the inherited BaseColumns._ID is used as the key column.
     */
    @dbString
    public static final String STATION_SERVICE_ID = "station_service_id";

    /**
     * Nothing in this class fills POSITION, so its value must be provided in the written values.
     */
    @dbInteger
    public static final String POSITION = "position";

    @dbString
    public final static String PROFILE_ID = "profile_id";


    /**
     * Argument order matters: the profile comes first and the channel second, matching the
     * instance method below.
     */
    public static long generateId(String profileId, String channelId) {
        return HashUtils.generateId(profileId, channelId);
    }

    @Override
    public long generateId(DBHelper dbHelper, IDBConnection dbConnection, DataSourceRequest request, ContentValues cv) {
        // Reads STATION_SERVICE_ID as the channel argument, so callers of the static helper must
        // pass that same service id to get a matching key.
        return generateId(cv.getAsString(PROFILE_ID), cv.getAsString(STATION_SERVICE_ID));
    }
}
