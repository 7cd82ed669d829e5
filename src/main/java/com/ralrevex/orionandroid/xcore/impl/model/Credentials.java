/*
 * Schema for a single-row table holding lockout state for the parental, profile and adult PINs and
 * for the password, each as a status string and an end time. The SerializedName keys map
 * colon-separated JSON names such as parentalPin:lockoutStatus to the column names in the
 * constants. generateId always returns 1, and onBeforeUpdate writes that id into the values, so
 * every save targets the same _id.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeUpdate;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;

import com.google.gson.annotations.SerializedName;

public class Credentials implements BaseColumns, IBeforeUpdate, IGenerateID {

    @dbLong
    public static final String ID                                            = "_id";
    @dbString
    @SerializedName("parentalPin:lockoutStatus")
    public static final String PARENTAL_PIN_STATUS                           = "parentalPin_status";
    @dbString
    @SerializedName("profilePin:lockoutStatus")
    public static final String PROFILE_PIN_STATUS                            = "profilePin_status";
    @dbString
    @SerializedName("adultPin:lockoutStatus")
    public static final String ADULT_PIN_STATUS                              = "adultPin_status";
    @dbString
    @SerializedName("password:lockoutStatus")
    public static final String PASSWORD_STATUS                               = "password_status";
    @dbLong
    @SerializedName("parentalPin:lockoutEndTime")
    public static final String PARENTAL_PIN_LOCKOUT_END_TIME                 = "parentalPin_time";
    @dbLong
    @SerializedName("profilePin:lockoutEndTime")
    public static final String PROFILE_PIN_LOCKOUT_END_TIME                  = "profilePin_time";
    @dbLong
    @SerializedName("adultPin:lockoutEndTime")
    public static final String ADULT_PIN_LOCKOUT_END_TIME                    = "adultPin_time";
    @dbLong
    @SerializedName("password:lockoutEndTime")
    public static final String PASSWORD_LOCKOUT_END_TIME                     = "password_time";

    @Override
    public long generateId(DBHelper dbHelper, IDBConnection connection, DataSourceRequest request,
                           ContentValues values) {
        // Constant id: two successive loads of credentials both get _id 1 rather than separate
        // ids.
        return 1;
    }

    @Override
    public void onBeforeUpdate(DBHelper dbHelper, IDBConnection connection, DataSourceRequest request,
                               ContentValues values) {
        // Writes the fixed id into the values being saved, so the row is keyed by the result of
        // generateId rather than by anything in the payload.
        values.put(ID, generateId(dbHelper, connection, request, values));
    }
}
