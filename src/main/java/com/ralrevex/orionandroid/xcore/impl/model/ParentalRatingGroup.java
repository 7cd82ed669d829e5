package com.ralrevex.orionandroid.xcore.impl.model;

import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbBoolean;
import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.impl.DBHelper;

/**
 * Rating groups and their ratings in one table: a group row has position 0, a rating row carries
 * its group's ordinal and a position from 1 on (see ParentalRatingGroupResponse).
 */
public class ParentalRatingGroup implements BaseColumns {

    public static final String TABLE = DBHelper.getTableName(ParentalRatingGroup.class);

    @dbLong
    public static final String ID = BaseColumns._ID;

    @dbString
    public static final String NAME = "name";

    @dbInteger
    public static final String ORDINAL = "ordinal";

    @dbBoolean
    public static final String VISIBLE = "visible";

    @dbInteger
    public static final String POSITION = "position";

    @dbString
    public static final String RATING = "rating";
}
