package com.ralrevex.orionandroid.viewmodel.recording.ndvr.service;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendService;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.xcore.gson.response.NdvrRecordingStatusResponse;
import com.ralrevex.orionandroid.xcore.impl.processor.NdvrRecordingStatusProcessor;

/**
 * Loads the recording state of every listing the customer records and replaces the stored states
 * with them.
 */
public class NdvrRecordingStatusService extends BackendService<NdvrRecordingStatusResponse> {

    @Override
    public NdvrRecordingStatusResponse loadAndStore() throws Exception {
        // Kept for a minute unless forced: the guide asks for the states on every page.
        return (NdvrRecordingStatusResponse) Core.with(ContextHolder.get())
                .setDataSourceRequest(new DataSourceRequest(Api.NdvrRecordings.getAllStatesUrl())
                        .setCacheable(true)
                        .setForceUpdateData(isForceUpdate())
                        .setCacheExpiration(60000L))
                .setProcessorKey(NdvrRecordingStatusProcessor.SYSTEM_SERVICE_KEY)
                .setDataSourceKey("xcore:okhttpdatasource")
                .executeSync();
    }
}
