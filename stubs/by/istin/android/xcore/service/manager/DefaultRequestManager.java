/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: runs one request on the calling thread. The data source registered under the request's
 * data source key opens its URI, the processor registered under its processor key turns the stream
 * into the result and stores it, and the run is remembered so that a cacheable request is not
 * loaded again before it expires.
 */
package by.istin.android.xcore.service.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Closeable;
import java.io.Serializable;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.processor.IProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.DataSourceRequestEntity;
import by.istin.android.xcore.source.IDataSource;
import by.istin.android.xcore.utils.Holder;

public final class DefaultRequestManager {

    /**
     * Key of the result in the bundles handed to listeners and receivers.
     */
    public static final String RESULT_KEY = "xcore:result_key";

    private DefaultRequestManager() {
    }

    public static <T> T execute(String processorKey, String dataSourceKey, DataSourceRequest request) throws Exception {
        return execute(ContextHolder.get(), processorKey, dataSourceKey, request, null);
    }

    /**
     * Returns the processor's result, or null when nothing was loaded: the stored data is still
     * current (isCached is then set to true) or the data source had nothing new.
     */
    @SuppressWarnings("unchecked")
    public static <T> T execute(Context context, String processorKey, String dataSourceKey, DataSourceRequest request,
                                Holder<Boolean> isCached) throws Exception {
        IDataSource<Object> dataSource = XCoreHelper.get().getAppService(dataSourceKey);
        IProcessor<Object, Object> processor = XCoreHelper.get().getAppService(processorKey);
        if (dataSource == null || processor == null) {
            throw new IllegalStateException("Not registered: " + (dataSource == null ? dataSourceKey : processorKey));
        }
        request.setProcessorKey(processorKey);
        request.setDataSourceKey(dataSourceKey);
        IDBContentProviderSupport requests = XCoreHelper.get().getRequestsContentProvider();
        long id = request.generateId(request, processorKey, dataSourceKey);
        Holder<Boolean> sourceCached = new Holder<>(false);
        if (!request.isForceUpdateData() && isStillCurrent(requests, request, id)) {
            sourceCached.set(true);
        }
        Object source = sourceCached.get() ? null : dataSource.getSource(request, sourceCached);
        if (isCached != null) {
            isCached.set(sourceCached.get());
        }
        if (source == null) {
            return null;
        }
        try {
            Object result = processor.execute(request, dataSource, source);
            processor.cache(context, request, result);
            // a reply whose HTTP headers allow reuse was stored by the HTTP layer itself
            if (request.isCacheable() && !request.isCacheableByHttp()) {
                ContentValues values = new ContentValues();
                values.put(DataSourceRequestEntity.ID, id);
                values.put(DataSourceRequestEntity.URI, request.getUri());
                values.put(DataSourceRequestEntity.PROCESSOR_KEY, processorKey);
                values.put(DataSourceRequestEntity.DATA_SOURCE_KEY, dataSourceKey);
                values.put(DataSourceRequestEntity.LAST_UPDATE, System.currentTimeMillis());
                requests.insertOrUpdate(ModelContract.getUri(DataSourceRequestEntity.class), values);
            }
            return (T) result;
        } finally {
            if (source instanceof Closeable) {
                ((Closeable) source).close();
            }
        }
    }

    /**
     * A cacheable request is current until its expiration has passed since its last run; any
     * request is current while the cache headers of its last HTTP reply allow.
     */
    private static boolean isStillCurrent(IDBContentProviderSupport requests, DataSourceRequest request, long id) {
        try (Cursor cursor = requests.query(ModelContract.getUri(DataSourceRequestEntity.class),
                new String[]{DataSourceRequestEntity.LAST_UPDATE, DataSourceRequestEntity.CACHED_HTTP},
                DataSourceRequestEntity.ID + " = ?", new String[]{String.valueOf(id)}, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            long now = System.currentTimeMillis();
            if (request.isCacheable() && !cursor.isNull(0) && cursor.getLong(0) + request.getCacheExpiration() > now) {
                return true;
            }
            return !cursor.isNull(1) && cursor.getLong(1) > now;
        }
    }

    /**
     * Puts the result into the bundle under RESULT_KEY; a result that is neither parcelable nor
     * serializable cannot travel in a bundle and is left out.
     */
    public static void initResult(Bundle bundle, Object result) {
        if (result == null) {
            return;
        }
        if (result instanceof Parcelable) {
            bundle.putParcelable(RESULT_KEY, (Parcelable) result);
        } else if (result instanceof Parcelable[]) {
            bundle.putParcelableArray(RESULT_KEY, (Parcelable[]) result);
        } else if (result instanceof Serializable) {
            bundle.putSerializable(RESULT_KEY, (Serializable) result);
        }
    }
}
