/*
 * Stores parsed Genre batches per category, removing that category's previous genres before each
 * batch and notifying Genre observers when finished. The delete goes through the app's content
 * resolver with a URI built from the request rather than through the batch connection.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.xcore.gson.response.GenreResponse;
import com.ralrevex.orionandroid.xcore.impl.model.ondemand.Genre;

public class OnDemandGenresProcessor extends AbstractGsonBatchProcessor<GenreResponse> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:genres_ondemand:array:processor";

    public OnDemandGenresProcessor(IDBContentProviderSupport holder) {
        super(Genre.class, GenreResponse.class, holder);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    @Override
    protected void onProcessingFinish(DataSourceRequest request, GenreResponse value) throws Exception {
        super.onProcessingFinish(request, value);
        // Sent after the base finish, so observers are notified once the batch has been handled.
        notifyChange(getHolderContext(), Genre.class);
    }

    @Override
    public void onStartProcessing(DataSourceRequest request, IDBConnection connection) {
        super.onStartProcessing(request, connection);
        // The categoryId request param is the value matched against the stored categoryId column
        // below.
        String collectionId = request.getParam("categoryId");
        // This removes the requested category's genres before the new batch. The categoryId is
        // matched exactly.
        getHolderContext().getContentResolver().delete(ModelContract.getUri(request, Genre.class),
                "categoryId = ?", new String[]{collectionId});
    }

}
