/*
 * Schema for a single-row device summary: status, change window type, current and maximum
 * registered device counts, last and next change times, and allowed actions. The JSON keys add,
 * delete and replace map to the ACTION_ columns. Before each update, generateId sets _id to 1
 * unless an id is already present, so the summary is stored under one fixed id.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeUpdate;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;

import com.google.gson.annotations.SerializedName;

public class MyDevices implements BaseColumns, IBeforeUpdate {
    @dbString
    public static final String STATUS = "status";
    @dbLong
    public static final String NEXT_DEVICE_CHANGE = "nextDeviceChange";
    @dbString
    public static final String DEVICE_CHANGE_WINDOW_TYPE = "deviceChangeWindowType";
    @dbInteger
    public static final String CURRENT_REGISTERED_DEVICES = "currentRegisteredDevices";
    @dbInteger
    public static final String MAX_REGISTERED_DEVICES = "maxRegisteredDevices";
    @dbLong
    public static final String LAST_DEVICE_CHANGE = "lastDeviceChange";
    /**
     * Only the inner key names are bound here; the JSON keys are "add", "delete" and "replace".
     */
    @dbInteger
    @SerializedName("add")
    public static final String ALLOWED_ACTIONS_ADD = "ACTION_ADD";
    @dbInteger
    @SerializedName("delete")
    public static final String ALLOWED_ACTIONS_DELETE = "ACTION_DELETE";
    @dbInteger
    @SerializedName("replace")
    public static final String ALLOWED_ACTIONS_REPLACE = "ACTION_REPLACE";
    @dbLong
    public static final String ID = "_id";
    public static final String TABLE = DBHelper.getTableName(MyDevices.class);

    public static void generateId(ContentValues values) {
        if (values.getAsLong(ID) == null) {
            // Fixed id 1, so for example a second download of the summary gets the same _id as the
            // first.
            values.put(ID, 1L);
        }
    }

    @Override
    public void onBeforeUpdate(DBHelper dbHelper, IDBConnection connection, DataSourceRequest request, ContentValues values) {
        generateId(values);
    }
}
