/*
 * Column contract for cached search responses. TABLE and URI are derived from the class, and a row
 * is found by KEY and QUERY.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

import android.net.Uri;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.provider.ModelContract;

/**
 * The raw response of a search, stored under the request's id and its query text.
 */
public class SearchCache implements BaseColumns {

    public static final String TABLE = DBHelper.getTableName(SearchCache.class);

    public static final Uri URI = ModelContract.getUri(SearchCache.class);

    @dbLong
    public static final String ID = BaseColumns._ID;

    /**
     * An integer column, matching the long values that request id generators return.
     */
    @dbLong
    public static final String KEY = "key";

    @dbString
    public static final String QUERY = "query";

    /**
     * The full response text, stored unparsed as one string.
     */
    @dbString
    public static final String RESPONSE = "response";
}
