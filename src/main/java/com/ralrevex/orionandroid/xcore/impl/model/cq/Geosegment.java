/*
 * Database entity for a geographic segment. It stores an id, translation keys, country lists, a
 * message flag and a start date. The two country arrays are flattened to strings by
 * StringArrayToStringTranformer before storage. The row id is generated from the segment's id
 * value alone.
 */
package com.ralrevex.orionandroid.xcore.impl.model.cq;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.db;
import by.istin.android.xcore.annotations.dbBoolean;
import by.istin.android.xcore.annotations.dbIndex;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.dbentities.listing.transformer.StringArrayToStringTranformer;

public class Geosegment implements BaseColumns, IGenerateID {

    /**
     * Indexed string column. generateId also hashes this value, so it is the sole source of the
     * row id.
     */
    @dbString
    @dbIndex
    public static final String ID = "id";

    @dbString
    public static final String TRANSLATION_KEY_TITLE = "translationKeyTitle";

    @dbString
    public static final String TRANSLATION_KEY_TEXT = "translationKeyText";

    /**
     * Only the two country columns carry SerializedName and a transformer. The array from JSON is
     * stored as a single STRING column.
     */
    @db(@Config(key = "countries", dbType = Config.DBType.STRING, transformer = StringArrayToStringTranformer.class))
    @SerializedName("countries")
    public static final String COUNTRIES = "countries";


    @db(@Config(key = "suppressMessageForCountries", dbType = Config.DBType.STRING, transformer = StringArrayToStringTranformer.class))
    @SerializedName("suppressMessageForCountries")
    public static final String SUPPRESS_MESSAGE_FOR_COUNTRIES = "suppressMessageForCountries";

    @dbBoolean
    public static final String SHOW_MESSAGE = "showMessage";

    @dbLong
    public static final String START_DATE = "startDate";

    /**
     * TABLE is declared here, after the columns. Unlike VirtualProfile, this class declares no URI
     * constant.
     */
    public static final String TABLE = DBHelper.getTableName(Geosegment.class);

    @Override
    public long generateId(DBHelper dbHelper, IDBConnection dbConnection, DataSourceRequest request, ContentValues values) {
        // Two segments with the same ID value get the same row id. Other columns, such as the
        // countries or START_DATE, do not affect it.
        return HashUtils.generateId(values.getAsString(ID));
    }
}
