package com.ralrevex.orionandroid.xcore.impl.model;

import android.net.Uri;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.provider.ModelContract;

/**
 * A row-less table whose URI, with an action appended, tells observers that an action (login, title card updates...) happened.
 */
public class ActionStatus implements BaseColumns {

    public static final String TABLE = DBHelper.getTableName(ActionStatus.class);

    public static final Uri URI = ModelContract.getUri(ActionStatus.class);

    @dbLong
    public static final String ID = BaseColumns._ID;
}
