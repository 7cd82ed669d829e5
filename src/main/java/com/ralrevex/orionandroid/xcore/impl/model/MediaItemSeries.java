/*
 * Schema class that declares only the _id long column.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbLong;

public class MediaItemSeries implements BaseColumns{

    @dbLong
    public static final String                 ID              = "_id";

}
