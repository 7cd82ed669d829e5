/*
 * A small working stand-in for the xcore library (no registry serves it), written from the app's callers.
 */
package by.istin.android.xcore.model;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;

import by.istin.android.xcore.utils.CursorUtils;

/**
 * A cursor read by column name; models of query results extend it. getX and getAsX give null for
 * SQL NULL or a missing column (see CursorUtils), getSafeInt and getSafeLong 0.
 */
public class CursorModel extends CursorWrapper {

    /** Makes the model of a query's cursor. */
    public abstract static class CursorModelCreator {
        public abstract CursorModel create(Cursor cursor);
    }

    public CursorModel(Cursor cursor) {
        super(cursor);
    }

    /** Work to do on the loaded cursor off the main thread; the base model has none. */
    public void doInBackground(Context context) {
    }

    public boolean isNotEmpty() {
        return CursorUtils.isNotEmpty(this);
    }

    public String getString(String column) {
        return CursorUtils.getString(column, this);
    }

    public String getSafeString(String column) {
        return CursorUtils.getSafeString(column, this);
    }

    public Long getLong(String column) {
        return CursorUtils.getLong(column, this);
    }

    public String getAsString(String column) {
        return CursorUtils.getSafeString(column, this);
    }

    public Long getAsLong(String column) {
        return isClosed() ? null : CursorUtils.getLong(column, this);
    }

    /** 0 for SQL NULL or a missing column (the app keeps it in a long). */
    public long getSafeLong(String column) {
        return CursorUtils.getSafeLong(column, this);
    }

    public Integer getAsInt(String column) {
        return isClosed() ? null : CursorUtils.getInt(column, this);
    }

    /** 0 for SQL NULL or a missing column (the app keeps it in an int). */
    public int getSafeInt(String column) {
        return CursorUtils.getSafeInt(column, this);
    }

    public Integer getInt(String column) {
        return CursorUtils.getInt(column, this);
    }

    public Double getDouble(String column) {
        return CursorUtils.getDouble(column, this);
    }

    /** True when the value at the index is neither NULL nor 0. */
    public boolean getBoolean(int index) {
        return !isNull(index) && getLong(index) != 0;
    }

    public boolean getBoolean(String column) {
        return CursorUtils.getBoolean(column, this);
    }

    public boolean getAsBoolean(String column) {
        return getColumnIndex(column) != -1 && getBoolean(column);
    }
}
