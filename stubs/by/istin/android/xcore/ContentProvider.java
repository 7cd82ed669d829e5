/*
 * A small working stand-in for the xcore library (no registry serves it), written from the app's callers.
 */
package by.istin.android.xcore;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.provider.IDBContentProviderSupport;

/**
 * The content provider of the models' URIs (see ModelContract; its authority is the application
 * package). A subclass names its database and models by the support it creates. The static
 * methods reach the database of the provider created last.
 */
public abstract class ContentProvider extends android.content.ContentProvider {

    private static volatile IDBContentProviderSupport sSupport;

    private IDBContentProviderSupport support;

    protected abstract IDBContentProviderSupport createContentProviderSupport(Context context);

    @Override
    public boolean onCreate() {
        ContextHolder.set(getContext());
        support = createContentProviderSupport(getContext());
        sSupport = support;
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return support.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), support.insertOrUpdate(uri, values));
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        return support.bulkInsertOrUpdate(uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return support.delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return support.update(uri, values, selection, selectionArgs);
    }

    /** A query on the default database. */
    public static QueryBuilder core() {
        return new QueryBuilder(null);
    }

    /** A query on the given connection. */
    public static QueryBuilder core(IDBConnection connection) {
        return new QueryBuilder(connection);
    }

    public static IDBConnection readableConnection() {
        return sSupport.getDbSupport().getConnector().getReadableConnection();
    }

    public static IDBConnection writableConnection() {
        return sSupport.getDbSupport().getConnector().getWritableConnection();
    }

    public static IDBConnection getWritableConnection() {
        return writableConnection();
    }

    /**
     * A query of a table, or of a model URI (which may carry SQL, see ModelContract), with its
     * selection arguments as parameters.
     */
    public static class QueryBuilder {

        private final IDBConnection connection;
        private String table;
        private Uri uri;
        private String[] projection;
        private String where;
        private String[] whereArgs;
        private String order;
        private String limit;

        QueryBuilder(IDBConnection connection) {
            this.connection = connection;
        }

        public QueryBuilder table(String table) {
            this.table = table;
            return this;
        }

        public QueryBuilder uri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public QueryBuilder projection(String... projection) {
            this.projection = projection;
            return this;
        }

        public QueryBuilder where(String where) {
            this.where = where;
            return this;
        }

        /** The arguments of the where clause or of the URI's SQL, each as its string. */
        public QueryBuilder whereArgs(Object... args) {
            whereArgs = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                whereArgs[i] = args[i] == null ? null : String.valueOf(args[i]);
            }
            return this;
        }

        public QueryBuilder order(String order) {
            this.order = order;
            return this;
        }

        public QueryBuilder asc(String column) {
            return order(column + " ASC");
        }

        public QueryBuilder limit(int limit) {
            this.limit = String.valueOf(limit);
            return this;
        }

        private IDBConnection connection() {
            return connection != null ? connection : readableConnection();
        }

        private Cursor query() {
            if (uri != null) {
                return sSupport.query(uri, projection, where, whereArgs, order);
            }
            return connection().query(table, projection, where, whereArgs, null, null, order, limit);
        }

        /** The rows, on the first one; null when there is none. */
        public CursorModel cursor() {
            Cursor cursor = query();
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            return new CursorModel(cursor);
        }

        public int count() {
            Cursor cursor = query();
            try {
                return cursor.getCount();
            } finally {
                cursor.close();
            }
        }

        /** Deletes the rows; returns how many. */
        public int delete() {
            if (uri != null) {
                return sSupport.delete(uri, where, whereArgs);
            }
            IDBConnection db = connection != null ? connection : writableConnection();
            return db.delete(table, where, whereArgs);
        }
    }
}
