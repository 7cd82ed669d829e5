/*
 * Turns a DVR profile response into ContentValues through the Gson batch base class, with
 * DvrProfile as the model. When processing starts it empties the DVR profile and media box tables,
 * so the stored rows reflect only the latest response. When processing finishes it notifies
 * observers of both tables' URIs.
 */
package com.ralrevex.orionandroid.xcore.processor;

import android.content.ContentValues;

import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.utils.ContentResolverUtils;
import com.ralrevex.orionandroid.xcore.impl.model.dvr.DvrMediaBox;
import com.ralrevex.orionandroid.xcore.impl.model.dvr.DvrProfile;

public class DvrProcessor extends AbstractGsonBatchProcessor<ContentValues> {

    /**
     * Returned by getAppServiceKey to identify this processor as an app service.
     */
    public final static String SYSTEM_SERVICE_KEY = "xcore:dvrprofile:object:processor";

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    public DvrProcessor(IDBContentProviderSupport provider) {
        super(DvrProfile.class, ContentValues.class, provider);
    }

    @Override
    protected void onProcessingFinish(DataSourceRequest request, ContentValues result) throws Exception {
        // The base class finishes its own work first, so the notification below follows it.
        super.onProcessingFinish(request, result);
        // Both URIs are notified because onStartProcessing empties both tables, even though only
        // DvrProfile is the parsed model.
        ContentResolverUtils.notifyChange(DvrMediaBox.URI, DvrProfile.URI);
    }

    @Override
    public void onStartProcessing(DataSourceRequest request, IDBConnection dbConnection) {
        super.onStartProcessing(request, dbConnection);
        // Null selection and arguments match the whole table, so every earlier profile and media
        // box row is dropped before the new batch is processed.
        dbConnection.delete(DBHelper.getTableName(DvrProfile.class), null, null);
        dbConnection.delete(DBHelper.getTableName(DvrMediaBox.class), null, null);
    }

}
