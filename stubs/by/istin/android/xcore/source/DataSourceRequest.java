/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: one request of the app, its URI, parameters and headers, the keys of the processor and
 * data source that serve it, and how long its result may be reused.
 */
package by.istin.android.xcore.source;

import android.net.Uri;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class DataSourceRequest {

    /**
     * Gives the id under which a request's result is remembered; requests with the same id share
     * one cache entry.
     */
    public interface IDataSourceIDGenerator {

        long generateId(DataSourceRequest request, String processorKey, String dataSourceKey);
    }

    private final String mUri;
    private final String mCacheControlVersion;
    private final Bundle mParams = new Bundle();
    private final Map<String, String> mHeaders = new TreeMap<>();
    private String mParentUri;
    private String mProcessorKey;
    private String mDataSourceKey;
    private boolean mCacheable;
    private long mCacheExpiration;
    private boolean mForceUpdateData;
    private boolean mCacheableByHttp;
    private IDataSourceIDGenerator mIdGenerator;

    public DataSourceRequest(String uri) {
        this(uri, null);
    }

    /**
     * cacheControlVersion tells the app's HTTP layer how to cache, for example
     * "XCORE_HTTP_BASED_CACHE_CONTROL_VERSION" (the reply's own cache headers decide).
     */
    public DataSourceRequest(String uri, String cacheControlVersion) {
        mUri = uri;
        mCacheControlVersion = cacheControlVersion;
    }

    public String getUri() {
        return mUri;
    }

    public Uri getRequestUri() {
        return Uri.parse(mUri);
    }

    public String getCacheControlVersion() {
        return mCacheControlVersion;
    }

    public DataSourceRequest putParam(String key, String value) {
        mParams.putString(key, value);
        return this;
    }

    /** A param put on the request, else the query parameter of its URI (a list's range, sorting and filters). */
    public String getParam(String key) {
        String value = mParams.getString(key);
        Uri uri = getRequestUri();
        return value != null || !uri.isHierarchical() ? value : uri.getQueryParameter(key);
    }

    public Bundle getStringParams() {
        return mParams;
    }

    public DataSourceRequest putHeader(String name, String value) {
        mHeaders.put(name, value);
        return this;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public DataSourceRequest setParentUri(String parentUri) {
        mParentUri = parentUri;
        return this;
    }

    public String getProcessorKey() {
        return mProcessorKey;
    }

    public DataSourceRequest setProcessorKey(String processorKey) {
        mProcessorKey = processorKey;
        return this;
    }

    public String getDataSourceKey() {
        return mDataSourceKey;
    }

    public DataSourceRequest setDataSourceKey(String dataSourceKey) {
        mDataSourceKey = dataSourceKey;
        return this;
    }

    public boolean isCacheable() {
        return mCacheable;
    }

    public DataSourceRequest setCacheable(boolean cacheable) {
        mCacheable = cacheable;
        return this;
    }

    public long getCacheExpiration() {
        return mCacheExpiration;
    }

    public DataSourceRequest setCacheExpiration(long cacheExpiration) {
        mCacheExpiration = cacheExpiration;
        return this;
    }

    public boolean isForceUpdateData() {
        return mForceUpdateData;
    }

    public DataSourceRequest setForceUpdateData(boolean forceUpdateData) {
        mForceUpdateData = forceUpdateData;
        return this;
    }

    public boolean isCacheableByHttp() {
        return mCacheableByHttp;
    }

    public void setCacheableByHttp(boolean cacheableByHttp) {
        mCacheableByHttp = cacheableByHttp;
    }

    public DataSourceRequest setDataSourceIDGenerator(IDataSourceIDGenerator generator) {
        mIdGenerator = generator;
        return this;
    }

    /**
     * Core stores on the request the keys it runs it with, so these are the keys of the last run.
     */
    public String getJoinedProcessorKey() {
        return mProcessorKey;
    }

    public String getJoinedDataSourceKey() {
        return mDataSourceKey;
    }

    /**
     * The generator set on the request decides; without one the id hashes the URI, the parameters
     * and the two keys, so the same request through another processor is another entry.
     */
    public long generateId(DataSourceRequest request, String processorKey, String dataSourceKey) {
        if (request.mIdGenerator != null) {
            return request.mIdGenerator.generateId(request, processorKey, dataSourceKey);
        }
        StringBuilder key = new StringBuilder(String.valueOf(request.mUri));
        for (String name : new TreeSet<>(request.mParams.keySet())) {
            key.append('\u0000').append(name).append('=').append(request.mParams.getString(name));
        }
        key.append('\u0000').append(processorKey).append('\u0000').append(dataSourceKey);
        long hash = 0xcbf29ce484222325L;
        for (byte b : key.toString().getBytes(StandardCharsets.UTF_8)) {
            hash = (hash ^ (b & 0xff)) * 0x100000001b3L;
        }
        return hash;
    }
}
