/*
 * Table schema for FAQ entries, each with a question, an answer and a sort order. The JSON "id" is
 * bound to _id, while generateId derives an id by hashing the three content columns together.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.annotations.SerializedName;

public class FAQ implements BaseColumns, IGenerateID {

    @dbLong
    @SerializedName("id")
    public static final String ID         = "_id";

    @dbString
    public static final String QUESTION   = "q";

    @dbString
    public static final String ANSWER     = "a";

    @dbInteger
    public static final String SORT_ORDER = "sortOrder";

    public static final String TABLE      = DBHelper.getTableName(FAQ.class);

    @Override
    public long generateId(DBHelper dbHelper, IDBConnection connection,
                           DataSourceRequest request, ContentValues contentValues) {
        // Identical question, answer and sort order give the same id; changing any one of the
        // three gives a different id.
        return HashUtils.generateId(contentValues.getAsString(QUESTION), contentValues.getAsString(ANSWER), contentValues.getAsInteger(SORT_ORDER));
    }
}
