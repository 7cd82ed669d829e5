/*
 * Declares the table that holds raw voice search responses. Its name and content URI are derived
 * from this class, and each column-name constant is tagged with the type its column stores.
 */
package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model;

import android.net.Uri;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.provider.ModelContract;

/**
 * The raw response of a ThinkAnalytics voice search, stored under the request's id and its query.
 */
public class ThinkAnalyticsVoiceSearchResponseCache implements BaseColumns {

    /**
     * TABLE and URI are computed once from the class when it loads, so callers should use these
     * constants instead of writing the names out.
     */
    public static final String TABLE = DBHelper.getTableName(ThinkAnalyticsVoiceSearchResponseCache.class);

    public static final Uri URI = ModelContract.getUri(ThinkAnalyticsVoiceSearchResponseCache.class);

    /**
     * Reuses the platform's _id column name, following the BaseColumns convention for a row id.
     */
    @dbLong
    public static final String ID = BaseColumns._ID;

    /**
     * KEY is stored as a long, while QUERY and RESPONSE hold strings.
     */
    @dbLong
    public static final String KEY = "key";

    @dbString
    public static final String QUERY = "query";

    @dbString
    public static final String RESPONSE = "response";
}
