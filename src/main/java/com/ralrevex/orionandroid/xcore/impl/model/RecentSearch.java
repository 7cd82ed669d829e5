/*
 * Column contract for opened search results. TABLE and URI are derived from the class through
 * xcore helpers. Each constant is a column name, and its annotation sets the stored type: text,
 * integer or boolean. Most columns repeat fields of the search result, so a recent entry can be
 * shown without fetching that result again.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

import android.net.Uri;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbBoolean;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.provider.ModelContract;

/**
 * A search result that the user opened, newest first by TIMESTAMP.
 */
public class RecentSearch implements BaseColumns {

    public static final String TABLE = DBHelper.getTableName(RecentSearch.class);

    public static final Uri URI = ModelContract.getUri(RecentSearch.class);

    @dbLong
    public static final String ID = BaseColumns._ID;

    /**
     * Kept as text, so any event id format fits.
     */
    @dbString
    public static final String EVENT_ID = "EVENT_ID";

    /**
     * An integer column; ordering by it descending gives the newest entries first.
     */
    @dbLong
    public static final String TIMESTAMP = "TIMESTAMP";

    @dbString
    public static final String CONTENT_SOURCE = "CONTENT_SOURCE";

    @dbString
    public static final String NAME = "NAME";

    @dbString
    public static final String NAME_BY_RESULT_TYPE = "NAME_BY_RESULT_TYPE";

    @dbString
    public static final String STATION_ID = "STATION_ID";

    @dbString
    public static final String STATION_SERVICE_ID = "STATION_SERVICE_ID";

    @dbString
    public static final String CURRENCY = "CURRENCY";

    @dbString
    public static final String ASSOCIATED_PICTURE = "ASSOCIATED_PICTURE";

    /**
     * Availability bounds are stored as integers, so range checks compare numbers rather than
     * text.
     */
    @dbLong
    public static final String AVAILABILITY_START = "AVAILABILITY_START";

    @dbLong
    public static final String AVAILABILITY_END = "AVAILABILITY_END";

    @dbLong
    public static final String DURATION_IN_SECOND = "DURATION_IN_SECOND";

    /**
     * Episode and season fields are text columns, so sorting on them compares strings: "10" sorts
     * before "9".
     */
    @dbString
    public static final String EPISODE_NUMBER = "EPISODE_NUMBER";

    @dbString
    public static final String NUMBER_OF_EPISODES = "NUMBER_OF_EPISODES";

    @dbString
    public static final String SEASON_COUNT = "SEASON_COUNT";

    /**
     * The offer price is stored as text, together with CURRENCY, rather than as a number.
     */
    @dbString
    public static final String OFFER_PRICE = "OFFER_PRICE";

    @dbString
    public static final String PROVIDER_NAME = "PROVIDER_NAME";

    @dbBoolean
    public static final String COLLAPSE_SERIES = "COLLAPSE_SERIES";

    @dbString
    public static final String CHANNEL_NAME = "CHANNEL_NAME";

    @dbBoolean
    public static final String CHANNEL_NAME_AVAILABLE = "CHANNEL_NAME_AVAILABLE";

    @dbString
    public static final String RECORDING_STATUS = "RECORDING_STATUS";

    @dbString
    public static final String RENTAL_PERIOD = "RENTAL_PERIOD";

    @dbBoolean
    public static final String REPLAY = "REPLAY";

    @dbString
    public static final String TITLE_ID = "TITLE_ID";

    @dbString
    public static final String SERIES_ID = "SERIES_ID";

    @dbString
    public static final String SEASON_NUMBER = "SEASON_NUMBER";

    @dbBoolean
    public static final String SERIES_EXIST = "SERIES_EXIST";

    @dbString
    public static final String PRODUCT_ENTITLEMENT_STATE = "PRODUCT_ENTITLEMENT_STATE";

    /**
     * Unlike PRODUCT_ENTITLEMENT_STATE, the end is an integer column, so it can be compared
     * numerically.
     */
    @dbLong
    public static final String PRODUCT_ENTITLEMENT_END = "PRODUCT_ENTITLEMENT_END";

    @dbString
    public static final String PARENT_SERIES_ID = "PARENT_SERIES_ID";

    @dbString
    public static final String SERIES_TYPE = "SERIES_TYPE";

    @dbBoolean
    public static final String LIVE = "LIVE";
}
