/*
 * Fetches the session info for one recording synchronously through the xcore Core pipeline. The
 * OkHttp data source loads the URL built from the two ids, and the processor registered under the
 * session-info key turns the body into a NdvrRecordingSessionInfoResponse. The ids are fixed per
 * instance, so each recording needs its own service.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ndvr;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendService;
import com.ralrevex.orionandroid.network.api.Api;

public class NdvrRecordingSessionInfoService extends BackendService<NdvrRecordingSessionInfoResponse> {

    private final String recordingId;
    private final String recordingShowId;

    public NdvrRecordingSessionInfoService(String recordingId, String recordingShowId) {
        this.recordingId = recordingId;
        this.recordingShowId = recordingShowId;
    }

    @Override
    public NdvrRecordingSessionInfoResponse loadAndStore() throws Exception {
        // Blocks the calling thread until the request finishes. The cast throws ClassCastException
        // if the named processor yields another type. The recording id is also sent as a request
        // parameter, and a cached result may be returned within the 3000L expiration.
        return (NdvrRecordingSessionInfoResponse) Core.with(ContextHolder.get())
                .setDataSourceKey("xcore:okhttpdatasource")
                .setProcessorKey("xcore:cloud_recording_session_info")
                .setDataSourceRequest(new DataSourceRequest(Api.NdvrRecordings.getSessionInfoUrl(recordingId, recordingShowId))
                        .putParam("NDVR_RECORDING_ID", recordingId)
                        .setCacheable(true).setCacheExpiration(3000L))
                .executeSync();
    }
}
