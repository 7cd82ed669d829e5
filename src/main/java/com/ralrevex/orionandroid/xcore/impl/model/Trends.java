/*
 * Stores trending listings from server JSON in list order, with readable copies of their start and
 * end times. Before a list write, each row's position is set from its index. The _id hashes
 * station, position and listing id together. As each entity is processed, the millisecond start
 * and end times are formatted into companion string columns.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

import android.content.ContentValues;
import android.provider.BaseColumns;

import androidx.annotation.Nullable;

import by.istin.android.xcore.annotations.dbBoolean;
import by.istin.android.xcore.annotations.dbIndex;
import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeArrayUpdate;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.processor.IOnProceedEntity;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.network.util.TimeFormatUtils;

import java.util.Date;

import org.apache.commons.lang3.time.FastDateFormat;

public class Trends implements  BaseColumns,
        IBeforeArrayUpdate,
        IGenerateID,
        IOnProceedEntity {

    public static final String TABLE = DBHelper.getTableName(Trends.class);

    /**
     * LISTING_ID and STATION_ID are indexed, which helps lookups by listing or station.
     */
    @dbIndex
    @dbString
    @SerializedName("id")
    public static final String LISTING_ID = "LISTING_ID";

    @dbInteger
    public static final String POSITION = "trends_position";

    @dbLong
    @SerializedName("startTime")
    public static final String START_TIME = "start_time";

    /**
     * These two string columns are never read from JSON. They are filled only by onProceedEntity
     * from the numeric times.
     */
    @dbString
    public static final String START_TIME_AS_STRING = "start_time_as_string";

    @dbLong
    @SerializedName("endTime")
    public static final String END_TIME = "end_time";

    @dbString
    public static final String END_TIME_AS_STRING = "end_time_as_string";

    @dbString
    @SerializedName("program:title")
    public static final String TITLE = "title";

    @dbIndex
    @dbString
    @SerializedName("stationId")
    public static final String STATION_ID = "station_id";

    @dbBoolean
    @SerializedName("program:isAdult")
    public static final String ADULT_STATE = "ADULT_STATE";

    @dbBoolean
    @SerializedName("replayTvAvailable")
    public static final String IS_REPLAY_TV_AVAILABLE = "is_replay_tv_available";

    /**
     * The formatter is created once per instance from the shared base format. FastDateFormat is
     * thread-safe, so reuse across calls is fine.
     */
    private FastDateFormat mTimeFormat = TimeFormatUtils.getBaseTimeFormat();

    @Override
    public long generateId(DBHelper dbHelper, IDBConnection dbConnection, DataSourceRequest request, ContentValues cv) {
        // POSITION is part of the hash, so the same listing at two positions in the list produces
        // two distinct rows.
        return HashUtils.generateId(cv, STATION_ID, POSITION, LISTING_ID);
    }

    @Override
    public void onBeforeListUpdate(DBHelper dbHelper, IDBConnection dbConnection, DataSourceRequest request, int position, ContentValues cv) {
        // Overwritten on every list write with the index supplied by the framework, which also
        // feeds the ID above.
        cv.put(POSITION, position);
    }

    @Override
    public boolean onProceedEntity(DBHelper dbHelper, IDBConnection dbConnection, DataSourceRequest request, @Nullable ContentValues dbValues, ContentValues serverValue, int position, JsonElement jsonElement) {
        // getAsLong returns null for a missing or unparsable value, and each time is formatted
        // only when present.
        Long startTime = serverValue.getAsLong(START_TIME);
        Long endTime = serverValue.getAsLong(END_TIME);
        if (startTime != null) {
            // The long is treated as milliseconds since the epoch. If the payload has no
            // startTime, START_TIME_AS_STRING is left unset for that row.
            serverValue.put(START_TIME_AS_STRING, mTimeFormat.format(new Date(startTime)));
        }
        if (endTime != null) {
            serverValue.put(END_TIME_AS_STRING, mTimeFormat.format(new Date(endTime)));
        }
        // Returns false in every case, after changing only the two string columns in serverValue.
        return false;
    }
}
