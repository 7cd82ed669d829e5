/*
 * A small working stand-in for the xcore library (no registry serves it), written from the app's callers.
 */
package by.istin.android.xcore.provider.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.db.impl.sqlite.SQLiteSupport;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;

/**
 * Answers the models' URIs from the SQLite database of the support, which gets the models' tables
 * on construction, and tells the URI's observers of each change.
 */
public abstract class DBContentProviderSupport implements IDBContentProviderSupport {

    private final Context context;
    private final SQLiteSupport dbSupport;

    public DBContentProviderSupport(Context context, SQLiteSupport dbSupport, Class<?>... models) {
        this.context = context;
        this.dbSupport = dbSupport;
        dbSupport.init(context, models);
    }

    @Override
    public SQLiteSupport getDbSupport() {
        return dbSupport;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        IDBConnection db = dbSupport.getConnector().getReadableConnection();
        String sql = uri.getQueryParameter(ModelContract.PARAM_SQL);
        Cursor cursor = sql != null ? db.rawQuery(sql, selectionArgs)
                : db.query(DBHelper.getTableName(ModelContract.getModelClass(uri)), projection, selection, selectionArgs, null, null, sortOrder, null);
        cursor.setNotificationUri(context.getContentResolver(), uri.buildUpon().clearQuery().build());
        return cursor;
    }

    @Override
    public long insertOrUpdate(Uri uri, ContentValues values) {
        long id = dbSupport.getDBHelper().updateOrInsert(getRequest(uri), ModelContract.getModelClass(uri), values);
        notifyChange(uri);
        return id;
    }

    @Override
    public int bulkInsertOrUpdate(Uri uri, ContentValues[] values) {
        IDBConnection db = dbSupport.getConnector().getWritableConnection();
        int count;
        db.beginTransaction();
        try {
            count = dbSupport.getDBHelper().updateOrInsert(getRequest(uri), ModelContract.getModelClass(uri), db, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbSupport.getConnector().getWritableConnection()
                .update(DBHelper.getTableName(ModelContract.getModelClass(uri)), values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = dbSupport.getDBHelper().delete(dbSupport.getConnector().getWritableConnection(),
                ModelContract.getModelClass(uri), selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    private static DataSourceRequest getRequest(Uri uri) {
        String requestUri = uri.getQueryParameter(ModelContract.PARAM_REQUEST_URI);
        return requestUri == null ? null : new DataSourceRequest(requestUri);
    }

    private void notifyChange(Uri uri) {
        context.getContentResolver().notifyChange(uri.buildUpon().clearQuery().build(), null);
    }
}
