/*
 * Schema for a compact listing table, whose JSON uses one-letter keys mapped to short column names
 * for the id string, start and end times, title, repeat flag, category and adult flag. Columns
 * without SerializedName, such as the station id, the time strings and the external app fields,
 * are not bound to JSON keys here. The id string, start time, end time and station id are indexed.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbBoolean;
import by.istin.android.xcore.annotations.dbIndex;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.impl.DBHelper;

import com.google.gson.annotations.SerializedName;

public class ListingShort implements BaseColumns{

    public static final String TABLE               = DBHelper.getTableName(ListingShort.class);

    @dbString
    @SerializedName("i")
    @dbIndex
    public static final String ID_AS_STRING        = "i";

    @dbLong
    @SerializedName("s")
    @dbIndex
    public static final String START_TIME          = "s";

    @dbString
    @SerializedName("t")
    public static final String TITLE               = "t";

    @dbLong
    @SerializedName("e")
    @dbIndex
    public static final String END_TIME            = "e";

    @dbBoolean
    @SerializedName("r")
    public static final String REPEATABLE          = "r";

    @dbString
    @SerializedName("c")
    public static final String CATEGORY_ID         = "c";

    /**
     * Unlike the other column constants, this one carries no db annotation.
     */
    public static final String CHANNEL_ID          = "channel_id";

    @dbBoolean
    @SerializedName("a")
    public static final String IS_ADULT            = "a";

    @dbBoolean
    public static final String IS_EMPTY            = "ie";

    /**
     * The numeric _id is bound to the JSON key "___", separate from the string id read from "i".
     */
    @dbLong
    @SerializedName("___")
    public static final String ID                  = "_id";

    @dbString
    public static final String START_TIME_AS_STRING= "stas";

    @dbString
    public static final String END_TIME_AS_STRING  = "ends";

    @dbString
    @dbIndex
    public static final String STATION_ID          = "st_id";

    @dbString
    public static final String CHANNEL_EXTERNAL_APP_NAME      = "externalAppName";

    @dbString
    public static final String CHANNEL_EXTERNAL_APP_STREAM_URL= "externalAppStreamUrls";

    @dbBoolean
    public static final String IS_STREAMED_VIA_EXTERNAL_APP   = "station_isStreamedViaExternalApp";

}
