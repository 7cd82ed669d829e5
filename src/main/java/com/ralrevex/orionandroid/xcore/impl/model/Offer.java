package com.ralrevex.orionandroid.xcore.impl.model;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.annotations.SerializedName;

/**
 * One offer of a Product, stored as a child row under the product's _id (product_id).
 */
public class Offer implements BaseColumns, IGenerateID {

    public static final String TABLE = DBHelper.getTableName(Offer.class);

    @dbLong
    @SerializedName("_____")
    public static final String ID = BaseColumns._ID;

    @dbLong
    public static final String PRODUCT_ID = "product_id";

    /**
     * The server "id" is stored in real_id, as Product does.
     */
    @dbString
    @SerializedName("id")
    public static final String REAL_ID = "real_id";

    @dbString
    @SerializedName("name")
    public static final String NAME = "name";

    @dbString
    @SerializedName("price")
    public static final String PRICE = "price";

    /**
     * One row per offer of a product, so a reload updates it.
     */
    @Override
    public long generateId(DBHelper dbHelper, IDBConnection dbConnection, DataSourceRequest request, ContentValues cv) {
        return HashUtils.generateId(cv.getAsLong(PRODUCT_ID), cv.getAsString(REAL_ID));
    }
}
