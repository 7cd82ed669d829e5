/*
 * A small working stand-in for the xcore library (no registry serves it), written from the app's callers.
 */
package by.istin.android.xcore.annotations.converter.gson;

import android.content.ContentValues;

import by.istin.android.xcore.annotations.converter.IConverter;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

/**
 * Converter of a JSON value. Subclasses override either form of convert: the typed one, or the one
 * taking the meta as Object, which the typed one hands on to.
 */
public abstract class GsonConverter implements IConverter<GsonConverter.Meta> {

    @Override
    public void convert(ContentValues contentValues, String columnName, Object value, Meta meta) {
        convert(contentValues, columnName, value, (Object) meta);
    }

    public void convert(ContentValues contentValues, String columnName, Object value, Object meta) {
    }

    /** The JSON element a column is read from; JSON null when the key is absent. */
    public static class Meta {

        private final JsonElement jsonElement;

        public Meta(JsonElement jsonElement) {
            this.jsonElement = jsonElement == null ? JsonNull.INSTANCE : jsonElement;
        }

        public JsonElement getJsonElement() {
            return jsonElement;
        }
    }
}
