/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: the stored record of a request run, which tells whether its data may be reused.
 */
package by.istin.android.xcore.source;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;

import okhttp3.CacheControl;
import okhttp3.Response;

public final class DataSourceRequestEntity {

    @dbLong
    public static final String ID = BaseColumns._ID;
    @dbString
    public static final String URI = "uri";
    @dbString
    public static final String PROCESSOR_KEY = "processor_key";
    @dbString
    public static final String DATA_SOURCE_KEY = "data_source_key";
    /** Time of the last run, in milliseconds. */
    @dbLong
    public static final String LAST_UPDATE = "last_update";
    /** Time until which the reply's Cache-Control max-age allows its reuse, in milliseconds. */
    @dbLong
    public static final String CACHED_HTTP = "cached_http";

    /**
     * The record of a request answered by the HTTP reply. CACHED_HTTP gets a time only when the
     * reply succeeded with a positive max-age and neither no-store nor no-cache; else it is
     * cleared.
     */
    public static ContentValues prepare(Response response, DataSourceRequest request, String processorKey, String dataSourceKey) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(ID, request.generateId(request, processorKey, dataSourceKey));
        values.put(URI, request.getUri());
        values.put(PROCESSOR_KEY, processorKey);
        values.put(DATA_SOURCE_KEY, dataSourceKey);
        values.put(LAST_UPDATE, now);
        CacheControl cacheControl = response.cacheControl();
        if (response.isSuccessful() && !cacheControl.noStore() && !cacheControl.noCache() && cacheControl.maxAgeSeconds() > 0) {
            values.put(CACHED_HTTP, now + cacheControl.maxAgeSeconds() * 1000L);
        } else {
            values.putNull(CACHED_HTTP);
        }
        return values;
    }
}
