/*
 * Fetches a single recording by its recording id through Core, synchronously. The new-recordings
 * array processor parses it into a DvrRecordingsResponse.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendService;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.xcore.gson.response.DvrRecordingsResponse;

public class NdvrDetailsService extends BackendService<DvrRecordingsResponse> {

    private final String recordingId;

    public NdvrDetailsService(String detailId) {
        recordingId = detailId;
    }

    @Override
    public DvrRecordingsResponse loadAndStore() throws Exception {
        // Its cache expiration is far shorter than in the other details services, so cached
        // recording data is reused only briefly. The cast requires the processor to return a
        // DvrRecordingsResponse.
        return (DvrRecordingsResponse) Core
                .with(ContextHolder.get())
                .setDataSourceRequest(new DataSourceRequest(Api.NdvrRecordings.getSingleRecordingByRecordingIdUrl(recordingId))
                        .setCacheable(true)
                        .setForceUpdateData(isForceUpdate())
                        .setCacheExpiration(3000L)
                        .setProcessorKey("xcore:new_recordings:array:processor")
                        .setDataSourceKey("xcore:okhttpdatasource"))
                .executeSync();
    }

}
