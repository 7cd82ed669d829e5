/*
 * Stores one provider parsed as ContentValues, replacing the existing row whose id matches the
 * last path segment of the request URI, then notifies Provider observers once processing finishes.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.ContentValues;
import android.net.Uri;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.dbentities.provider.Provider;

public class ProviderProcessor extends AbstractGsonBatchProcessor<ContentValues> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:provider:image:processor";

    public ProviderProcessor(IDBContentProviderSupport contentProvider) {
        super(Provider.class, ContentValues.class, contentProvider);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    @Override
    protected void onProcessingFinish(DataSourceRequest request, ContentValues value) throws Exception {
        super.onProcessingFinish(request, value);
        notifyChange(ContextHolder.get(), Provider.class);
    }


    @Override
    public void onStartProcessing(DataSourceRequest request, IDBConnection connection) {
        super.onStartProcessing(request, connection);
        // The request URI is parsed only to extract the provider id from its path.
        Uri uri = Uri.parse(request.getUri());
        // Example: for a request URI with path a/b/42 the last segment is 42, so rows with id 42
        // are deleted before the new provider is written.
        connection.delete(DBHelper.getTableName(Provider.class), "id=?", new String[]{uri.getLastPathSegment()});
    }

}
