/*
 * Column contract for watch sessions. TABLE and URI are derived from the class; a row ties a
 * profile and a station to an end time and a duration.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

import android.net.Uri;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.provider.ModelContract;

/**
 * One watching session of a station, per virtual profile: how long was watched and when it ended.
 */
public class WatchSession implements BaseColumns {

    public static final String TABLE = DBHelper.getTableName(WatchSession.class);

    public static final Uri URI = ModelContract.getUri(WatchSession.class);

    @dbLong
    public static final String ID = BaseColumns._ID;

    @dbString
    public static final String PROFILE_ID = "profile_id";

    @dbString
    public static final String STATION_ID = "station_id";

    /**
     * END_TIME and DURATION are both integer columns, so they can be summed or compared in
     * queries.
     */
    @dbLong
    public static final String END_TIME = "end_time";

    @dbLong
    public static final String DURATION = "duration";
}
