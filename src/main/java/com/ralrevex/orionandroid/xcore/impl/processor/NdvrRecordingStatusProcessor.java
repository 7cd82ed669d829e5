/*
 * Replaces the NdvrRecordingState table with each parsed status batch and notifies observers once
 * done. onStartProcessing clears every row through the batch connection before the new rows are
 * written, and onProcessingFinish then sends a change notification for the model class. The
 * IBeforeUpdate hook is empty, so rows are written as parsed.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.ContentValues;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeUpdate;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.xcore.gson.response.NdvrRecordingStatusResponse;
import com.ralrevex.orionandroid.xcore.impl.model.NdvrRecordingState;

public class NdvrRecordingStatusProcessor extends AbstractGsonBatchProcessor<NdvrRecordingStatusResponse> implements IBeforeUpdate {

    public static final String SYSTEM_SERVICE_KEY = "xcore:cloud_recording_status:array:processor";

    public NdvrRecordingStatusProcessor(IDBContentProviderSupport contentProvider) {
        super(NdvrRecordingState.class, NdvrRecordingStatusResponse.class, contentProvider);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    @Override
    public void onBeforeUpdate(DBHelper dbHelper, IDBConnection connection, DataSourceRequest request, ContentValues contentValues) {
    }

    @Override
    protected void onProcessingFinish(DataSourceRequest request, NdvrRecordingStatusResponse value) throws Exception {
        // The base onProcessingFinish is not called here; this method only sends the change
        // notification for NdvrRecordingState.
        notifyChange(ContextHolder.get(), NdvrRecordingState.class);
    }

    @Override
    public void onStartProcessing(DataSourceRequest request, IDBConnection connection) {
        super.onStartProcessing(request, connection);
        // A null where clause removes all rows, so after processing the table holds only the
        // statuses from this response.
        connection.delete(NdvrRecordingState.TABLE, null, null);
    }
}
