/*
 * A small working stand-in for the xcore library (no registry serves it), written from the app's callers.
 */
package by.istin.android.xcore.utils;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads cursor values by column name. get* give null for SQL NULL and for a column that the cursor
 * lacks (the app reads one row model from queries that select different columns, e.g.
 * ActionDetails.fromCursor); getSafeString also gives null for a closed cursor, getSafeLong and
 * getSafeInt 0 (their callers keep the value in a long or an int, e.g. SavedItem.fromCursor).
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static boolean isClosed(Cursor cursor) {
        return cursor == null || cursor.isClosed();
    }

    /** A null, closed or row-less cursor is empty. */
    public static boolean isEmpty(Cursor cursor) {
        return isClosed(cursor) || cursor.getCount() == 0;
    }

    public static boolean isNotEmpty(Cursor cursor) {
        return !isEmpty(cursor);
    }

    public static int getSize(Cursor cursor) {
        return isClosed(cursor) ? 0 : cursor.getCount();
    }

    public static String getString(String column, Cursor cursor) {
        int index = cursor.getColumnIndex(column);
        return index == -1 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    public static String getString(String column, Cursor cursor, String defaultValue) {
        String value = getString(column, cursor);
        return value == null ? defaultValue : value;
    }

    public static Long getLong(String column, Cursor cursor) {
        int index = cursor.getColumnIndex(column);
        return index == -1 || cursor.isNull(index) ? null : cursor.getLong(index);
    }

    public static long getLong(String column, Cursor cursor, long defaultValue) {
        Long value = getLong(column, cursor);
        return value == null ? defaultValue : value;
    }

    public static Integer getInt(String column, Cursor cursor) {
        int index = cursor.getColumnIndex(column);
        return index == -1 || cursor.isNull(index) ? null : cursor.getInt(index);
    }

    public static int getInt(String column, Cursor cursor, int defaultValue) {
        Integer value = getInt(column, cursor);
        return value == null ? defaultValue : value;
    }

    public static Double getDouble(String column, Cursor cursor) {
        int index = cursor.getColumnIndex(column);
        return index == -1 || cursor.isNull(index) ? null : cursor.getDouble(index);
    }

    /** True when the value is neither NULL nor 0. */
    public static boolean getBoolean(String column, Cursor cursor) {
        Integer value = getInt(column, cursor);
        return value != null && value != 0;
    }

    public static String getSafeString(String column, Cursor cursor) {
        return hasColumn(column, cursor) ? getString(column, cursor) : null;
    }

    /** 0 for SQL NULL, a missing column or a closed cursor: the app keeps it in a long. */
    public static long getSafeLong(String column, Cursor cursor) {
        return hasColumn(column, cursor) ? getLong(column, cursor, 0L) : 0L;
    }

    /** 0 for SQL NULL, a missing column or a closed cursor: the app keeps it in an int. */
    public static int getSafeInt(String column, Cursor cursor) {
        return hasColumn(column, cursor) ? getInt(column, cursor, 0) : 0;
    }

    private static boolean hasColumn(String column, Cursor cursor) {
        return !isClosed(cursor) && cursor.getColumnIndex(column) != -1;
    }

    /** Adds each row of the cursor, from the first, to the list as values; then closes the cursor. */
    public static void convertToContentValuesAndClose(Cursor cursor, List<ContentValues> result) {
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    Converter.get().convert(cursor, values);
                    result.add(values);
                } while (cursor.moveToNext());
            }
        } finally {
            close(cursor);
        }
    }

    /** Turns the cursor's current row into values. */
    public abstract static class Converter {

        private static final Converter DEFAULT = new Converter() {
            @Override
            public void convert(Cursor cursor, ContentValues values) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String column = cursor.getColumnName(i);
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            values.put(column, cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            values.put(column, cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            values.put(column, cursor.getBlob(i));
                            break;
                        case Cursor.FIELD_TYPE_NULL:
                            values.putNull(column);
                            break;
                        default:
                            values.put(column, cursor.getString(i));
                    }
                }
            }
        };

        /** The converter that copies every column with its SQL type. */
        public static Converter get() {
            return DEFAULT;
        }

        public abstract void convert(Cursor cursor, ContentValues values);
    }

    /** Reads by column name through column indexes looked up once per cursor columns. */
    public static class IndicesHolder {

        private final Map<String, Integer> indices = new HashMap<>();

        private int index(Cursor cursor, String column) {
            Integer index = indices.get(column);
            if (index == null) {
                index = cursor.getColumnIndexOrThrow(column);
                indices.put(column, index);
            }
            return index;
        }

        public String getAsString(Cursor cursor, String column) {
            int index = index(cursor, column);
            return cursor.isNull(index) ? null : cursor.getString(index);
        }

        public Long getAsLong(Cursor cursor, String column) {
            int index = index(cursor, column);
            return cursor.isNull(index) ? null : cursor.getLong(index);
        }

        public Boolean getAsBoolean(Cursor cursor, String column) {
            int index = index(cursor, column);
            return cursor.isNull(index) ? null : cursor.getLong(index) != 0;
        }
    }
}
