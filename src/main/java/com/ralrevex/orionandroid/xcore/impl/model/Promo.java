/*
 * Column contract for promo feed pauses. TABLE and URI are derived from the class through xcore
 * helpers, and the columns pair a pause value with the feed URL it applies to.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

import android.net.Uri;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.provider.ModelContract;

/**
 * The pause of a promo feed, one row per feed URL.
 */
public class Promo implements BaseColumns {

    public static final String TABLE = DBHelper.getTableName(Promo.class);

    public static final Uri URI = ModelContract.getUri(Promo.class);

    @dbLong
    public static final String ID = BaseColumns._ID;

    @dbLong
    public static final String PAUSE = "pause";

    @dbString
    public static final String INTERNAL_FEED_URL = "_internal_feed_url";
}
