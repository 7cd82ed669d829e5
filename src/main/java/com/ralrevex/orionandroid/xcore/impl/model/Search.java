/*
 * Column contract for stored search lists. TABLE and URI are derived from the class, and TYPE
 * selects which of the two lists a row holds.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

import android.net.Uri;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.provider.ModelContract;

/**
 * The raw response of the recent or the popular searches, one row per TYPE.
 */
public class Search implements BaseColumns {

    public static final String TABLE = DBHelper.getTableName(Search.class);

    public static final Uri URI = ModelContract.getUri(Search.class);

    /**
     * The only TYPE values defined here; a query by TYPE picks the recent list or the popular
     * list.
     */
    public static final String TYPE_RECENT = "recent";

    public static final String TYPE_POPULAR = "popular";

    @dbLong
    public static final String ID = BaseColumns._ID;

    @dbString
    public static final String TYPE = "type";

    /**
     * The whole response is kept as one string rather than spread across columns.
     */
    @dbString
    public static final String RESPONSE = "response";
}
