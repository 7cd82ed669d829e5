/*
 * Turns timestamp strings in a fixed millisecond-precision UTC pattern ending in a literal Z into
 * epoch milliseconds stored under the target key. One DateConverter, holding one FastDateFormat,
 * is shared by every column that names this transformer. Null or array input and strings that fail
 * to parse write nothing, while an empty string writes Long.MIN_VALUE.
 */
package com.ralrevex.orionandroid.dbentities.vp.transformer;

import android.content.ContentValues;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.converter.IConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter;

import com.google.gson.JsonElement;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.text.ParseException;
import java.util.TimeZone;

import org.apache.commons.lang3.time.FastDateFormat;

public class DateTransformer extends Config.AbstractTransformer<GsonConverter.Meta> {

    private static final IConverter<GsonConverter.Meta> converter = new DateConverter();

    @Override
    public IConverter<GsonConverter.Meta> converter() {
        return converter;
    }

    static final class DateConverter extends GsonConverter {

        /**
         * FastDateFormat is thread-safe, so this single shared instance needs no locking. The
         * pattern demands the three-digit fraction and the trailing Z, so a timestamp without
         * milliseconds fails to parse.
         */
        private final FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", TimeZone.getTimeZone("UTC"));

        @Override
        public final void convert(ContentValues values, String key, Object value, Object meta) {
            JsonElement jsonElement = ((GsonConverter.Meta) meta).getJsonElement();
            if (jsonElement.isJsonNull() || jsonElement.isJsonArray()) {
                return;
            }
            String dateString = jsonElement.getAsString();
            // Long.MIN_VALUE marks an empty date, so readers can tell a field that was sent empty
            // from one that is absent.
            if (StringUtil.isEmpty(dateString)) {
                values.put(key, Long.MIN_VALUE);
                return;
            }
            // A parse failure is dropped silently and the column stays unset, exactly as with null
            // input.
            try {
                values.put(key, dateFormat.parse(dateString).getTime());
            } catch (ParseException ignore) {
                //ignore
            }
        }
    }
}
