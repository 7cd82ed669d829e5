/*
 * A small working stand-in for the xcore library (no registry serves it), written from the app's callers.
 */
package by.istin.android.xcore.db;

import android.content.ContentValues;
import android.database.Cursor;

import by.istin.android.xcore.model.CursorModel;

/** One database as the app's code reads and writes it. */
public interface IDBConnection {

    void execSQL(String sql);

    CursorModel rawQuery(String sql, String[] selectionArgs);

    Cursor query(String table, String[] projection, String selection, String[] selectionArgs,
                 String groupBy, String having, String sortOrder, String limit);

    long insert(String table, ContentValues values);

    /** Inserts the row, replacing a stored row with the same key; returns its row id, or -1. */
    long insertOrReplace(String table, ContentValues values);

    int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    int delete(String table, String whereClause, String[] whereArgs);

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();
}
