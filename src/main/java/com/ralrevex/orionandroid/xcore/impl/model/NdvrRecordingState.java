/*
 * Declares the column names and ID rule for a table of recording states, where each row ties a
 * listing to a recording. The xcore annotations mark each constant as a stored column. The write
 * hooks for a single row and for a list of rows both apply one rule: a missing _id is filled with
 * the hash of listingId and recordingId.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeArrayUpdate;
import by.istin.android.xcore.db.entity.IBeforeUpdate;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.annotations.SerializedName;

public class NdvrRecordingState implements
        BaseColumns,
        IBeforeArrayUpdate,
        IBeforeUpdate,
        IGenerateID {

    /**
     * Table name and content URI are resolved from the class itself, so renaming the class changes
     * both.
     */
    public static final String TABLE = DBHelper.getTableName(NdvrRecordingState.class);

    public static final Uri URI = ModelContract.getUri(NdvrRecordingState.class);

    @dbLong
    @SerializedName("___")
    public static final String ID = BaseColumns._ID;

    @dbString
    public static final String LISTING_ID = "listingId";

    @dbString
    public static final String RECORDING_STATE = "recordingState";

    @dbString
    public static final String RECORDING_ID = "recordingId";

    @dbString
    public static final String SHOW_ID = "showId";

    @dbString
    public static final String SOURCE = "source";

    /**
     * Static so other code can compute a row's key from ContentValues outside the database hooks.
     * Only LISTING_ID and RECORDING_ID feed the hash, so RECORDING_STATE, SHOW_ID and SOURCE never
     * affect the ID.
     */
    public static long generateId(ContentValues entity) {
        return HashUtils.generateId(entity.getAsString(LISTING_ID),entity.getAsString(RECORDING_ID));
    }

    @Override
    public long generateId(DBHelper dbHelper, IDBConnection dbConnection, DataSourceRequest request, ContentValues cv) {
        return generateId(cv);
    }



    @Override
    public void onBeforeListUpdate(DBHelper dbHelper, IDBConnection dbConnection, DataSourceRequest request, int position, ContentValues cv) {
        // An _id already present in the values is kept. Only an absent or non-numeric value, for
        // which getAsLong returns null, is replaced by the hash.
        if (cv.getAsLong(ID) == null) {
            cv.put(ID, generateId(cv));
        }
    }

    @Override
    public void onBeforeUpdate(DBHelper dbHelper, IDBConnection dbConnection, DataSourceRequest request, ContentValues cv) {
        // Same rule as the list hook, applied when one row is written on its own, so both paths
        // derive the same ID from the same pair.
        if (cv.getAsLong(ID) == null) {
            cv.put(ID, generateId(cv));
        }
    }
}
