package com.ralrevex.orionandroid.xcore.impl.model;

import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.db.impl.DBHelper;

/**
 * A table of the content provider's model set; no job of the app reads or writes its rows.
 */
public class DeviceRegistration implements BaseColumns {

    public static final String TABLE = DBHelper.getTableName(DeviceRegistration.class);

    @dbLong
    public static final String ID = BaseColumns._ID;
}
