/*
 * Stores provider list batches per request URI. Before each batch it deletes the rows stored from
 * the same URI, either all of them or only the non-premium ones when the
 * KEY_DELETE_WITHOUT_PREMIUM param is set, and it notifies Provider observers when processing
 * finishes.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.dbentities.provider.Provider;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.xcore.gson.response.ProvidersResponse;

public class ProvidersArrayProcessor extends AbstractGsonBatchProcessor<ProvidersResponse> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:provider:array:process";
    /**
     * Name of a request param read by onStartProcessing; any non-empty value limits the pre-batch
     * delete to non-premium rows.
     */
    public static final String KEY_DELETE_WITHOUT_PREMIUM = "key:delete_with_all";

    public ProvidersArrayProcessor(IDBContentProviderSupport contentProvider) {
        super(Provider.class, ProvidersResponse.class, contentProvider);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    @Override
    protected void onProcessingFinish(DataSourceRequest request, ProvidersResponse value) throws Exception {
        super.onProcessingFinish(request, value);
        notifyChange(ContextHolder.get(), Provider.class);
    }


    @Override
    public void onStartProcessing(DataSourceRequest request, IDBConnection connection) {
        super.onStartProcessing(request, connection);
        // An absent or empty param takes this branch and deletes every row stored from the request
        // URI.
        if (StringUtil.isEmpty(request.getParam(KEY_DELETE_WITHOUT_PREMIUM))) {
            connection.delete(DBHelper.getTableName(Provider.class), "uri = ?", new String[]{request.getUri()});
        } else {
            // Example: with the param set to 1, rows from this URI with isPremium 1 are kept and
            // only those with isPremium 0 are deleted before the batch is written.
            connection.delete(DBHelper.getTableName(Provider.class), "isPremium = 0 AND " +
                    "uri = ?", new String[]{request.getUri()});
        }
    }

}
