/*
 * Replaces the whole watch list with each response. Every WatchListEntry row is deleted when
 * processing starts, and the response entries are bulk-inserted when it finishes.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.dbentities.watchlistentry.WatchListEntry;
import com.ralrevex.orionandroid.xcore.gson.response.WatchListResponse;

public class WatchListProcessor extends AbstractGsonBatchProcessor<WatchListResponse> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:watchlist:array:processor";

    public WatchListProcessor(IDBContentProviderSupport db) {
        super(WatchListEntry.class, WatchListResponse.class, db);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    @Override
    protected void onProcessingFinish(DataSourceRequest request, WatchListResponse cachedEntity) throws Exception {
        // With at least one entry, the entries are bulk-inserted. A null response, null entries or
        // an empty array only sends a WatchListEntry change notification, so observers still learn
        // that the list is now empty. The base finish is not called.
        if (cachedEntity != null && cachedEntity.getEntries() != null && cachedEntity.getEntries().length > 0) {
            bulkInsert(getHolderContext(), request, WatchListEntry.class, cachedEntity.getEntries());
        } else {
            notifyChange(getHolderContext(), WatchListEntry.class);
        }
    }

    @Override
    public void onStartProcessing(final DataSourceRequest request, IDBConnection connection) {
        // The table is emptied before the base start step runs.
        getDbHelper().delete(connection, WatchListEntry.class, null, null);
        super.onStartProcessing(request, connection);

    }
}
