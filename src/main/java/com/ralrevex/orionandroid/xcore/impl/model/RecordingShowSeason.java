/*
 * Describes seasons of a recorded show. When the server sends no numeric "id", the row key is
 * hashed from the show, season and media-group identifiers. No TABLE or URI constant is declared,
 * so callers must resolve the table elsewhere.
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

public class RecordingShowSeason implements BaseColumns,
        IBeforeArrayUpdate,
        IBeforeUpdate,
        IGenerateID {

    /**
     * The JSON "id" maps straight to _id. The hooks below keep it when present and generate one
     * only when it is missing.
     */
    @dbLong
    @SerializedName("id")
    public static final String ID = BaseColumns._ID;

    @dbString
    public static final String NAME = "name";

    @dbString
    public static final String MEDIAGROUP_ID = "mediaGroupId";

    @dbInteger
    public static final String NUMBER = "number";

    @dbString
    public static final String RECORDING_SEASON_ID = "recordingSeasonId";

    /**
     * The stored column name differs from the constant's name, so raw SQL must use the constant's
     * value, not its field name.
     */
    @dbString
    public static final String RECORDING_SHOW_ID = "bookmark";

    public static long generateId(ContentValues entity) {
        // All three strings feed the hash, so the same season under two media groups yields
        // separate rows.
        return HashUtils.generateId(
                entity.getAsString(RECORDING_SHOW_ID),
                entity.getAsString(RECORDING_SEASON_ID),
                entity.getAsString(MEDIAGROUP_ID));
    }

    @Override
    public long generateId(DBHelper dbHelper, IDBConnection dbConnection, DataSourceRequest request, ContentValues cv) {
        return generateId(cv);
    }

    @Override
    public void onBeforeListUpdate(DBHelper dbHelper, IDBConnection dbConnection, DataSourceRequest request, int position, ContentValues cv) {
        // A missing or non-numeric _id is replaced by the three-part hash. An existing value
        // stays.
        if (cv.getAsLong(ID) == null) {
            cv.put(ID, generateId(cv));
        }
    }

    @Override
    public void onBeforeUpdate(DBHelper dbHelper, IDBConnection dbConnection, DataSourceRequest request, ContentValues cv) {
        // Applies the same fallback when a single row is written, matching the list path.
        if (cv.getAsLong(ID) == null) {
            cv.put(ID, generateId(cv));
        }
    }
}
