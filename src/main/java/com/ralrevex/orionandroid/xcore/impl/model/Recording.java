/*
 * Declares columns for recording requests, one row per listing per smart card. Both write hooks
 * fill a missing _id from the hash of listingId and smartCardId. Three further constants are plain
 * keys with no column annotation.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeArrayUpdate;
import by.istin.android.xcore.db.entity.IBeforeUpdate;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.annotations.SerializedName;

public class Recording implements BaseColumns, IBeforeArrayUpdate, IBeforeUpdate, IGenerateID {

    public static final String TABLE = DBHelper.getTableName(Recording.class);

    /**
     * Any numeric value already supplied under _id wins over the generated hash, because of the
     * null checks in the hooks below.
     */
    @dbLong
    @SerializedName("___")
    public static final String ID = BaseColumns._ID;

    @dbString
    public static final String STATUS = "status";

    @dbString
    public static final String TX_ID = "tx_id";

    @dbString
    public static final String LISTING_ID = "listingId";

    @dbString
    public static final String REASON = "reason";

    @dbInteger
    public static final String STATUS_CODE = "statusCode";

    @dbString
    public static final String SMART_CARD_ID = "smartCardId";

    /**
     * RECORDING_REQUEST_TIME, STATION_ID and FAILURE_NOIP_KEY carry no db annotation, so unlike
     * the constants above they are not declared as columns here.
     */
    public static final String RECORDING_REQUEST_TIME = "recordingRequested";

    public static final String STATION_ID = "station_to_notify";

    public static final String FAILURE_NOIP_KEY = "failedStbNotRegistered";

    public static long generateId(ContentValues entity) {
        // Status, reason and statusCode are left out of the hash, so a status change updates the
        // existing row instead of creating a new one.
        return HashUtils.generateId(entity.getAsString(LISTING_ID), entity.getAsString(SMART_CARD_ID));
    }

    @Override
    public long generateId(DBHelper dbHelper, IDBConnection dbConnection, DataSourceRequest request, ContentValues cv) {
        return generateId(cv);
    }

    @Override
    public void onBeforeListUpdate(DBHelper dbHelper, IDBConnection dbConnection, DataSourceRequest request, int position, ContentValues cv) {
        // Fills _id only when absent, so an ID from the payload or the caller is never replaced.
        if (cv.getAsLong(ID) == null) {
            cv.put(ID, generateId(cv));
        }
    }

    @Override
    public void onBeforeUpdate(DBHelper dbHelper, IDBConnection dbConnection, DataSourceRequest request, ContentValues cv) {
        // Single-row counterpart of the list hook. It must keep the same rule so both paths agree
        // on a row's identity.
        if (cv.getAsLong(ID) == null) {
            cv.put(ID, generateId(cv));
        }
    }
}
