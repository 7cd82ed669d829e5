/*
 * Stores a recordings response in the Recording table through the batch Gson processor base. The
 * whole table is cleared at the start of each run, so only recordings from the latest response
 * remain. The class also serves as the before-update hook, which changes a planned booking status
 * to none before a row is written.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.ContentValues;

import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeUpdate;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.model.recordings.BookingStatus;
import com.ralrevex.orionandroid.xcore.gson.response.RecordingResponse;
import com.ralrevex.orionandroid.xcore.impl.model.Recording;

public class RecordingProcessor extends AbstractGsonBatchProcessor<RecordingResponse> implements IBeforeUpdate {
    public static final String SYSTEM_SERVICE_KEY = "xcore:recording:array:processor";

    public RecordingProcessor(IDBContentProviderSupport contentProviderSupport) {
        super(Recording.class, RecordingResponse.class, contentProviderSupport);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    /**
     * Replaces the status only when it exactly equals the PLANNED value; every other status is
     * left as it is.
     */
    @Override
    public void onBeforeUpdate(DBHelper aDbHelper, IDBConnection aDbConnection, DataSourceRequest aDataSourceRequest, ContentValues aContentValues) {
        if (aContentValues.getAsString("status").equals(BookingStatus.PLANNED.value())) {
            aContentValues.put("status", BookingStatus.NONE.value());
        }
    }

    @Override
    public void onStartProcessing(final DataSourceRequest aDataSourceRequest,
                                  final IDBConnection aIDbConnection) {
        // The base start step runs first, and the delete then uses the same connection passed in.
        super.onStartProcessing(aDataSourceRequest, aIDbConnection);
        //Clean Recording table every processing
        aIDbConnection.delete(Recording.TABLE, null, null);
    }
}
