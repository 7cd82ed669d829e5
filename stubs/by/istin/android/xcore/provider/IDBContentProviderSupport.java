/*
 * A small working stand-in for the xcore library (no registry serves it), written from the app's callers.
 */
package by.istin.android.xcore.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import by.istin.android.xcore.db.impl.sqlite.SQLiteSupport;

/** What a content provider does with the models' URIs (see ModelContract), on its database. */
public interface IDBContentProviderSupport {

    String getAppServiceKey();

    SQLiteSupport getDbSupport();

    Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    /** Stores the values as a row of the URI's model; returns its _id. */
    long insertOrUpdate(Uri uri, ContentValues values);

    /** Stores each of the values in one transaction; returns how many were stored. */
    int bulkInsertOrUpdate(Uri uri, ContentValues[] values);

    int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);

    int delete(Uri uri, String selection, String[] selectionArgs);
}
