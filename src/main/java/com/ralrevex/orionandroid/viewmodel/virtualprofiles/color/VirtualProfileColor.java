/*
 * Declares the xcore table for profile colours. Each static string names a column, its db
 * annotation gives the column type, and its SerializedName gives the JSON key that fills it. Row
 * ids come from generateId.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.color;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.annotations.SerializedName;

/**
 * The profile colours that the profile service offers: a colour's name and its code (as "#RRGGBB"). One row per name.
 */
public class VirtualProfileColor implements BaseColumns, IGenerateID {

    /**
     * The table name is derived from the class itself.
     */
    public static final String TABLE = DBHelper.getTableName(VirtualProfileColor.class);

    /**
     * Content URI used to query or observe this table.
     */
    public static final Uri URI = ModelContract.getUri(VirtualProfileColor.class);

    @dbLong
    public static final String ID = _ID;

    /**
     * The key used for the row id; see generateId.
     */
    @dbString
    @SerializedName("name")
    public static final String NAME = "NAME";

    @dbString
    @SerializedName("code")
    public static final String CODE = "CODE";

    @Override
    public long generateId(DBHelper dbHelper, IDBConnection connection, DataSourceRequest request, ContentValues values) {
        // The id is hashed from NAME alone. Two colours with the same name but different codes
        // therefore get the same row id.
        return HashUtils.generateId(values, NAME);
    }
}
