/*
 * Names the columns of the program reminders table; the db annotation on each constant gives that
 * column's type (long, string or integer) to the xcore database helper. TABLE is the table name
 * that DBHelper derives from this class.
 */
package com.ralrevex.orionandroid.model;

import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.impl.DBHelper;

/**
 * Reminders the user set on listings: one row a reminder, keyed by the reminder's own id, and
 * joined to listings through id_as_string.
 */
public class ProgramReminders implements BaseColumns {

    public static final String TABLE = DBHelper.getTableName(ProgramReminders.class);

    /**
     * Reuses BaseColumns' _ID as a long column, so the row key is the standard Android id column.
     */
    @dbLong
    public static final String ID = _ID;

    /**
     * A string copy of the id, which is what listings are joined on.
     */
    @dbString
    public static final String ID_AS_STRING = "id_as_string";

    @dbString
    public static final String STATION_ID = "station_id";

    @dbString
    public static final String PROGRAM_NAME = "program_name";

    @dbString
    public static final String CHANNEL_NAME = "channel_name";

    @dbLong
    public static final String START_TIME = "start_time";

    @dbLong
    public static final String END_TIME = "end_time";

    @dbInteger
    public static final String REMIND_BEFORE_IN_MINUTES = "remind_before_in_minutes";

    @dbString
    public static final String PROGRAM_URI = "program_uri";
}
