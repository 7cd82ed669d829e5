/*
 * Writes each ListingArrayResponse into the Trends table through the xcore Gson batch processor,
 * clearing the table first so every response fully replaces the previous trends.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.xcore.gson.response.ListingArrayResponse;
import com.ralrevex.orionandroid.xcore.impl.model.Trends;

public class TrendsProcessor extends AbstractGsonBatchProcessor<ListingArrayResponse> {

    public static final String KEY = "TrendsProcessor";

    public TrendsProcessor(IDBContentProviderSupport db) {
        super(Trends.class, ListingArrayResponse.class, db);
    }

    @Override
    public String getAppServiceKey() {
        return KEY;
    }

    /**
     * Deletes every Trends row, since there is no where clause, before the batch inserts run.
     * Unlike some sibling processors, it does not call the base onStartProcessing.
     */
    @Override
    public void onStartProcessing(DataSourceRequest request, IDBConnection connection) {
        connection.delete(Trends.TABLE, null, null);
    }
}
