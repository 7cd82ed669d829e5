/*
 * A small working stand-in for the xcore library (no registry serves it), written from the app's callers.
 */
package by.istin.android.xcore.annotations.converter;

import android.content.ContentValues;

import by.istin.android.xcore.annotations.converter.gson.GsonConverter;

/**
 * Writes what a source value means into the row being built. columnName is the annotated column,
 * value the parent row's values (a nested entity's; null for a top-level row), meta the JSON element
 * at the column's key.
 */
public interface IConverter<T extends GsonConverter.Meta> {
    void convert(ContentValues contentValues, String columnName, Object value, T meta);
}
