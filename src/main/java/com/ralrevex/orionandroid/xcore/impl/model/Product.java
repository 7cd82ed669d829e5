/*
 * Maps a product entry from server JSON onto database columns. It stores nested offers as their
 * own entities and a title CRID array as a single string column. Rows have no before-update hooks,
 * so the _id comes only from the IGenerateID callback, which hashes the server's product id alone.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.db;
import by.istin.android.xcore.annotations.dbBoolean;
import by.istin.android.xcore.annotations.dbEntities;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.dbentities.listing.transformer.StringArrayToStringTranformer;

public class Product implements BaseColumns, IGenerateID {
    public static final String TABLE = DBHelper.getTableName(Product.class);

    @dbLong
    @SerializedName("_____")
    public static final String ID = BaseColumns._ID;

    /**
     * The JSON "id" lands in real_id rather than _id, because _id holds the numeric hash produced
     * by generateId.
     */
    @dbString
    @SerializedName("id")
    public static final String REAL_ID = "real_id";

    @dbString
    @SerializedName("title")
    public static final String TITLE = "title";

    @dbString
    @SerializedName("listPrice")
    public static final String LIST_PRICE = "listPrice";

    @dbString
    @SerializedName("currency")
    public static final String CURRENCY = "currency";

    @dbString
    @SerializedName("rentalPeriodInSeconds")
    public static final String RENTAL_PERIOD_IN_SECONDS = "rentalPeriodInSeconds";

    /**
     * Each element of the "offers" array is stored as an Offer entity rather than as a column of
     * this table.
     */
    @dbEntities(clazz = Offer.class)
    @SerializedName("offers")
    public static final String OFFERS = "offers";

    /**
     * The array is passed through the named transformer and stored in a STRING column under the
     * key titleCrids. This field has no SerializedName annotation, unlike its neighbours.
     */
    @db(@Config(dbType = Config.DBType.STRING, key = "titleCrids", transformer = StringArrayToStringTranformer.class))
    public static final String TITLE_CRIDS = "titleCrids";

    @dbLong
    @SerializedName("entitlementEnd")
    public static final String ENTITLEMENT_END = "entitlementEnd";

    /**
     * The JSON key isEntitled is stored in a boolean column named entitled, so queries must use
     * this constant, not the JSON name.
     */
    @dbBoolean
    @SerializedName("isEntitled")
    public static final String ENTITLED = "entitled";

    /**
     * Only REAL_ID is hashed, so two payloads with the same server id resolve to the same _id
     * whatever their title, price or offers.
     */
    public static long generateId(ContentValues cv) {
        return HashUtils.generateId(cv.getAsString(REAL_ID));
    }

    @Override
    public long generateId(DBHelper dbHelper, IDBConnection dbConnection, DataSourceRequest request, ContentValues cv) {
        return generateId(cv);
    }
}
