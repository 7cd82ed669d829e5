/*
 * Table schema for one registered device: id, class, name, registration value, status,
 * customer-defined name and next change time. During a list update, onBeforeListUpdate calls
 * generateId for each row, which fills _id only when it is missing.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeArrayUpdate;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

public class MyDeviceDetails implements BaseColumns, IBeforeArrayUpdate {
    @dbLong
    public static final String ID = "_id";
    @dbString
    public static final String DEVICE_ID = "deviceId";
    @dbString
    public static final String DEVICE_CLASS = "deviceClass";
    @dbString
    public static final String DEVICE_NAME = "deviceName";
    @dbInteger
    public static final String DEVICE_REGISTRED = "registered";
    @dbString
    public static final String DEVICE_STATUS = "deviceStatus";
    @dbString
    public static final String CUSTOMER_DEFINED_NAME = "customerDefinedName";
    @dbLong
    public static final String DEVICE_NEXT_CHANGE = "nextDeviceChange";
    public static final String TABLE = DBHelper.getTableName(MyDeviceDetails.class);

    public static void generateId(ContentValues values) {
        // An _id already present in the values is kept as it is.
        if (values.getAsLong(ID) == null) {
            // Hashes device id, class and the registered value, which is read as a Long although
            // declared integer; the same device with the same registered value maps to the same
            // _id.
            long id = HashUtils.generateId(values.getAsString(DEVICE_ID), values.getAsString(DEVICE_CLASS), values.getAsLong(DEVICE_REGISTRED));
            values.put(ID, id);
        }
    }

    @Override
    public void onBeforeListUpdate(DBHelper dbHelper, IDBConnection connection, DataSourceRequest request, int index, ContentValues values) {
        generateId(values);
    }
}
