/*
 * A small working stand-in for the xcore library (no registry serves it), written from the app's callers.
 */
package by.istin.android.xcore.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.db;
import by.istin.android.xcore.annotations.dbBoolean;
import by.istin.android.xcore.annotations.dbDouble;
import by.istin.android.xcore.annotations.dbIndex;
import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.IDBConnector;
import by.istin.android.xcore.db.entity.IBeforeUpdate;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.entity.IMerge;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.CursorUtils;
import by.istin.android.xcore.utils.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one table per entity class: the class's public static String fields marked with a db
 * annotation name its columns. Stores values by the entity's _id, calling the entity's hooks.
 */
public class DBHelper {

    private static final Map<Class<?>, Map<String, String>> COLUMNS = new ConcurrentHashMap<>();

    private final IDBConnector connector;

    public DBHelper(IDBConnector connector) {
        this.connector = connector;
    }

    /** The table of an entity class, e.g. com_example_Channel for com.example.Channel. */
    public static String getTableName(Class<?> clazz) {
        return clazz.getCanonicalName().replace('.', '_');
    }

    /** The column of a child row that holds its parent's _id, e.g. channel_id for Channel. */
    public static String getForeignKey(Class<?> clazz) {
        return clazz.getSimpleName().toLowerCase(Locale.US) + "_id";
    }

    /** Fills each of the keys that the new values lack with the stored row's value. */
    public static void moveFromOldValues(ContentValues values, ContentValues oldValues, String... keys) {
        for (String key : keys) {
            if (values.get(key) == null && oldValues.get(key) != null) {
                values.put(key, oldValues.getAsString(key));
            }
        }
    }

    /** Column name to SQL type, for the fields of the class marked with a db annotation. */
    public static Map<String, String> getColumns(Class<?> clazz) {
        Map<String, String> columns = COLUMNS.get(clazz);
        if (columns == null) {
            columns = new LinkedHashMap<>();
            for (Field field : clazz.getFields()) {
                String type = getSqlType(field);
                if (type != null && Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                    columns.put(new ReflectUtils.XField(field).getName(), type);
                }
            }
            COLUMNS.put(clazz, columns);
        }
        return columns;
    }

    private static String getSqlType(Field field) {
        if (field.isAnnotationPresent(dbString.class)) {
            return "TEXT";
        } else if (field.isAnnotationPresent(dbLong.class) || field.isAnnotationPresent(dbInteger.class)
                || field.isAnnotationPresent(dbBoolean.class)) {
            return "INTEGER";
        } else if (field.isAnnotationPresent(dbDouble.class)) {
            return "REAL";
        } else if (field.isAnnotationPresent(db.class)) {
            Config[] configs = field.getAnnotation(db.class).value();
            return configs.length == 0 ? "TEXT" : configs[0].dbType().getSqlType();
        }
        return null;
    }

    public IDBConnection getWritableDbConnection() {
        return connector.getWritableConnection();
    }

    /** Creates the table of each class, and adds the columns and indexes that it lacks. */
    public void createTablesForModels(Class<?>... models) {
        IDBConnection db = connector.getWritableConnection();
        db.beginTransaction();
        try {
            for (Class<?> model : models) {
                String table = getTableName(model);
                db.execSQL(connector.getCreateTableSQLTemplate(table));
                Set<String> existing = new HashSet<>();
                Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
                try {
                    while (cursor.moveToNext()) {
                        existing.add(cursor.getString(cursor.getColumnIndex("name")));
                    }
                } finally {
                    CursorUtils.close(cursor);
                }
                for (Map.Entry<String, String> column : getColumns(model).entrySet()) {
                    if (existing.add(column.getKey())) {
                        db.execSQL(connector.getCreateColumnSQLTemplate(table, column.getKey(), column.getValue()));
                    }
                }
                for (Field field : model.getFields()) {
                    if (field.isAnnotationPresent(dbIndex.class) && getColumns(model).containsKey(new ReflectUtils.XField(field).getName())) {
                        db.execSQL(connector.getCreateIndexSQLTemplate(table, new ReflectUtils.XField(field).getName()));
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public long updateOrInsert(DataSourceRequest request, Class<?> clazz, ContentValues values) {
        return updateOrInsert(request, getWritableDbConnection(), clazz, values);
    }

    /** Stores each of the values in one transaction; returns how many were stored. */
    public int updateOrInsert(Class<?> clazz, ContentValues... values) {
        IDBConnection db = getWritableDbConnection();
        db.beginTransaction();
        try {
            int count = updateOrInsert(null, clazz, db, values);
            db.setTransactionSuccessful();
            return count;
        } finally {
            db.endTransaction();
        }
    }

    public int updateOrInsert(DataSourceRequest request, Class<?> clazz, IDBConnection db, ContentValues... values) {
        int count = 0;
        for (ContentValues value : values) {
            if (value != null && updateOrInsert(request, db, clazz, value) != -1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Stores the values as a row of the class: the entity's hooks run first (IBeforeUpdate, then
     * IGenerateID when no _id is given); a row with the same _id is updated (after IMerge sees the
     * stored values), else a row is inserted. Keys that are not columns of the table are left out.
     * Returns the row's _id, or -1 when nothing was stored.
     */
    public long updateOrInsert(DataSourceRequest request, IDBConnection db, Class<?> clazz, ContentValues values) {
        IBeforeUpdate beforeUpdate = ReflectUtils.getInstanceInterface(clazz, IBeforeUpdate.class);
        if (beforeUpdate != null) {
            beforeUpdate.onBeforeUpdate(this, db, request, values);
        }
        IGenerateID generateID = ReflectUtils.getInstanceInterface(clazz, IGenerateID.class);
        if (values.get(BaseColumns._ID) == null && generateID != null) {
            values.put(BaseColumns._ID, generateID.generateId(this, db, request, values));
        }
        String table = getTableName(clazz);
        Long id = values.getAsLong(BaseColumns._ID);
        String[] idArgs = {String.valueOf(id)};
        IMerge merge = ReflectUtils.getInstanceInterface(clazz, IMerge.class);
        if (id != null && merge != null) {
            Cursor cursor = db.query(table, null, BaseColumns._ID + " = ?", idArgs, null, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    ContentValues oldValues = new ContentValues();
                    CursorUtils.Converter.get().convert(cursor, oldValues);
                    merge.merge(this, db, request, values, oldValues);
                }
            } finally {
                CursorUtils.close(cursor);
            }
        }
        ContentValues row = new ContentValues(values);
        Map<String, String> columns = getColumns(clazz);
        for (String key : values.keySet()) {
            if (!columns.containsKey(key) && !BaseColumns._ID.equals(key)) {
                row.remove(key);
            }
        }
        if (id != null && db.update(table, row, BaseColumns._ID + " = ?", idArgs) > 0) {
            return id;
        }
        return db.insert(table, row);
    }

    /** Deletes the rows of the class that match; returns how many were deleted. */
    public int delete(IDBConnection db, Class<?> clazz, String where, String[] whereArgs) {
        return db.delete(getTableName(clazz), where, whereArgs);
    }
}
