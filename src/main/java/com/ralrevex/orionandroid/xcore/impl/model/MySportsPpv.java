/*
 * Table schema for sports pay-per-view purchases with a transaction id, start, end and purchase
 * times, and a price. The camelCase JSON keys map to upper-case column names. The row id is a hash
 * of the transaction id alone.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbDouble;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.annotations.SerializedName;

public class MySportsPpv implements BaseColumns, IGenerateID {
    @dbLong
    public static final String ID                 = "_id";

    @dbString
    @SerializedName("transactionId")
    public static final String TRANSACTION_ID    = "TRANSACTION_ID";

    @dbLong
    @SerializedName("startTime")
    public static final String START_TIME        = "START_TIME";

    @dbLong
    @SerializedName("endTime")
    public static final String END_TIME          = "END_TIME";

    @dbLong
    @SerializedName("purchasedTime")
    public static final String PURCHASED_TIME    = "PURCHASED_TIME";

    @dbDouble
    @SerializedName("price")
    public static final String PRICE             = "PRICE";

    @Override
    public long generateId(DBHelper dbHelper, IDBConnection connection, DataSourceRequest request, ContentValues values) {
        // Two records with the same transaction id get the same _id even if their times or price
        // differ; a missing transaction id passes null to the hash.
        return HashUtils.generateId(values.getAsString(TRANSACTION_ID));
    }
}
