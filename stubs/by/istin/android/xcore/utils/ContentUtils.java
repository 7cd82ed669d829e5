/*
 * A small working stand-in for the xcore library (no registry serves it), written from the app's callers.
 */
package by.istin.android.xcore.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import by.istin.android.xcore.provider.ModelContract;

import java.util.ArrayList;
import java.util.List;

/** Rows of a model read through the content provider, as values; null when no row matches. */
public final class ContentUtils {

    private ContentUtils() {
    }

    public static List<ContentValues> getEntities(Context context, Class<?> clazz, String selection, String... selectionArgs) {
        return getEntitiesWithOrder(context, clazz, null, selection, selectionArgs);
    }

    public static List<ContentValues> getEntitiesWithOrder(Context context, Class<?> clazz, String sortOrder, String selection, String... selectionArgs) {
        Cursor cursor = context.getContentResolver().query(ModelContract.getUri(clazz), null, selection,
                selectionArgs == null || selectionArgs.length == 0 ? null : selectionArgs, sortOrder);
        List<ContentValues> result = new ArrayList<>();
        CursorUtils.convertToContentValuesAndClose(cursor, result);
        return result.isEmpty() ? null : result;
    }

    public static ContentValues getEntity(Context context, Class<?> clazz, long id) {
        return getEntity(context, clazz, BaseColumns._ID + " = ?", String.valueOf(id));
    }

    public static ContentValues getEntity(Context context, Class<?> clazz, String selection, String... selectionArgs) {
        List<ContentValues> entities = getEntities(context, clazz, selection, selectionArgs);
        return entities == null ? null : entities.get(0);
    }
}
