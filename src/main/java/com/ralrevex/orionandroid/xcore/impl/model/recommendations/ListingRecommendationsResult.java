/*
 * Describes stored listing recommendations, keyed by listing, origin and filter. Before each row
 * is written, generateId passes those three values to HashUtils.generateId. onBeforeUpdate then
 * stores the result as the row ID, replacing any ID already in the values.
 */
package com.ralrevex.orionandroid.xcore.impl.model.recommendations;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbIndex;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeUpdate;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

public class ListingRecommendationsResult implements BaseColumns, IBeforeUpdate, IGenerateID {

    @dbLong
    public static final String ID = _ID;

    @dbIndex
    @dbLong
    public static final String LISTING_ID = "listing_id";

    @dbString
    public static final String ORIGIN = "origin";

    /**
     * The constant is FILTER_ID, but the column it names is station_service_id, and that column is
     * one of the ID inputs.
     */
    @dbString
    public static final String FILTER_ID = "station_service_id";

    @Override
    public void onBeforeUpdate(DBHelper dbHelper, IDBConnection db, DataSourceRequest request, ContentValues cv) {
        // Replaces the ID unconditionally, so a row's key always follows its current listing,
        // origin and filter values.
        cv.put(ID, generateId(dbHelper, db, request, cv));
    }

    @Override
    public long generateId(DBHelper db, IDBConnection con, DataSourceRequest request, ContentValues initialValues) {
        return HashUtils.generateId(initialValues.getAsString(ListingRecommendationsResult.LISTING_ID),
                initialValues.getAsString(ListingRecommendationsResult.ORIGIN),
                initialValues.getAsString(ListingRecommendationsResult.FILTER_ID));
    }
}
