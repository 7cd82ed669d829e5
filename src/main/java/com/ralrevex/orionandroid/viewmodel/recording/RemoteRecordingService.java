/*
 * Fetches the set-top box recordings from the remote recording URI and hands the response to
 * RecordingProcessor, blocking the calling thread until it finishes.
 */
package com.ralrevex.orionandroid.viewmodel.recording;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendService;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.xcore.gson.response.RecordingResponse;
import com.ralrevex.orionandroid.xcore.impl.processor.RecordingProcessor;

/**
 * Loads the recordings of the customer's set-top box and stores them in place of the ones stored
 * before.
 */
public class RemoteRecordingService extends BackendService<RecordingResponse> {

    @Override
    public RecordingResponse loadAndStore() throws Exception {
        // The request is cacheable with a 60000 ms (one minute) expiry. isForceUpdate, switched on
        // by callers through forceUpdate(true), asks for fresh data despite that cache.
        return (RecordingResponse) Core.with(ContextHolder.get())
                .setDataSourceRequest(new DataSourceRequest(Api.Mediaboxes.getRemoteRecordingURI())
                        .setCacheable(true)
                        .setForceUpdateData(isForceUpdate())
                        .setCacheExpiration(60000L))
                .setProcessorKey(RecordingProcessor.SYSTEM_SERVICE_KEY)
                .setDataSourceKey("xcore:okhttpdatasource")
                .executeSync();
    }
}
