/*
 * Base for bookmark backend services that may load only while the user is logged in. Subclasses
 * supply loadAndStoreForLoggedInUser, which loadAndStoreChecked delegates to. Subclasses call
 * execute with a request, a processor key and a listener. execute runs the request synchronously
 * over the OkHttp data source with a 30 minute cache, unless an update is forced.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.backendservices;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendServiceWithCondition;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;

public abstract class BaseBookmarkBackendService<T> extends BackendServiceWithCondition<T> {

    /**
     * 30 minutes.
     */
    static final long CACHE_EXPIRATION = 1800000L;

    @Override
    public boolean isLoadAllowed() {
        return HorizonConfig.getInstance().isLoggedIn();
    }

    @Override
    public T loadAndStoreChecked() throws Exception {
        return loadAndStoreForLoggedInUser();
    }

    protected abstract T loadAndStoreForLoggedInUser() throws Exception;

    /**
     * Runs the request synchronously through the processor, cached unless an update is forced.
     */
    @SuppressWarnings("unchecked")
    T execute(DataSourceRequest request, String processorKey, Core.SimpleDataSourceServiceListener listener) {
        // The expiration is in milliseconds: 30 × 60 × 1000 = 1800000. When isForceUpdate returns
        // true, the cached copy is bypassed even if it has not expired.
        request.setCacheable(true)
                .setForceUpdateData(isForceUpdate())
                .setCacheExpiration(CACHE_EXPIRATION);
        // The cast is unchecked because of erasure. If the processor's result is not a T, the
        // ClassCastException shows up where the caller uses the value, not here.
        return (T) Core.with(ContextHolder.get())
                .setDataSourceRequest(request)
                .setProcessorKey(processorKey)
                .setDataSourceKey("xcore:okhttpdatasource")
                .setDataSourceServiceListener(listener)
                .executeSync();
    }
}
