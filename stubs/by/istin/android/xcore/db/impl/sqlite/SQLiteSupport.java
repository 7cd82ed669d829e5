/*
 * A small working stand-in for the xcore library (no registry serves it), written from the app's callers.
 */
package by.istin.android.xcore.db.impl.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.IDBConnector;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.source.DataSourceRequest;

/**
 * The SQLite database of a content provider, in the file named by its provider key, with the
 * tables of its model classes.
 */
public class SQLiteSupport {

    private final String providerKey;
    private IDBConnector connector;
    private DBHelper dbHelper;

    public SQLiteSupport(String providerKey) {
        this.providerKey = providerKey;
    }

    /** Opens the database and creates the models' tables; called once by the provider support. */
    public synchronized void init(Context context, Class<?>... models) {
        connector = createConnector(providerKey, context);
        dbHelper = new DBHelper(connector);
        dbHelper.createTablesForModels(models);
    }

    public IDBConnector createConnector(String providerKey, Context context) {
        return new SQLiteConnector(new SQLiteOpenHelper(context, providerKey + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        });
    }

    public IDBConnector getConnector() {
        return connector;
    }

    public DBHelper getDBHelper() {
        return dbHelper;
    }

    /** Stores the values as a row of the named model class; returns its _id. */
    public long updateOrInsert(DataSourceRequest request, String className, ContentValues values) {
        try {
            return dbHelper.updateOrInsert(request, Class.forName(className), values);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(className, e);
        }
    }

    private static final class SQLiteConnector implements IDBConnector {

        private final SQLiteOpenHelper openHelper;

        SQLiteConnector(SQLiteOpenHelper openHelper) {
            this.openHelper = openHelper;
        }

        @Override
        public String getCreateTableSQLTemplate(String tableName) {
            return "CREATE TABLE IF NOT EXISTS " + tableName + " (_id INTEGER PRIMARY KEY)";
        }

        @Override
        public String getCreateColumnSQLTemplate(String tableName, String columnName, String columnType) {
            return "ALTER TABLE " + tableName + " ADD COLUMN \"" + columnName + "\" " + columnType;
        }

        @Override
        public String getCreateIndexSQLTemplate(String tableName, String columnName) {
            return "CREATE INDEX IF NOT EXISTS \"" + tableName + "_" + columnName + "_index\" ON "
                    + tableName + " (\"" + columnName + "\")";
        }

        @Override
        public IDBConnection getReadableConnection() {
            return new SQLiteConnection(openHelper.getWritableDatabase());
        }

        @Override
        public IDBConnection getWritableConnection() {
            return new SQLiteConnection(openHelper.getWritableDatabase());
        }
    }

    private static final class SQLiteConnection implements IDBConnection {

        private final SQLiteDatabase db;

        SQLiteConnection(SQLiteDatabase db) {
            this.db = db;
        }

        @Override
        public void execSQL(String sql) {
            db.execSQL(sql);
        }

        @Override
        public CursorModel rawQuery(String sql, String[] selectionArgs) {
            return new CursorModel(db.rawQuery(sql, selectionArgs));
        }

        @Override
        public Cursor query(String table, String[] projection, String selection, String[] selectionArgs,
                            String groupBy, String having, String sortOrder, String limit) {
            return db.query(table, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
        }

        @Override
        public long insert(String table, ContentValues values) {
            return db.insert(table, null, values);
        }

        @Override
        public long insertOrReplace(String table, ContentValues values) {
            return db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        @Override
        public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
            return db.update(table, values, whereClause, whereArgs);
        }

        @Override
        public int delete(String table, String whereClause, String[] whereArgs) {
            return db.delete(table, whereClause, whereArgs);
        }

        @Override
        public void beginTransaction() {
            db.beginTransaction();
        }

        @Override
        public void setTransactionSuccessful() {
            db.setTransactionSuccessful();
        }

        @Override
        public void endTransaction() {
            db.endTransaction();
        }
    }
}
