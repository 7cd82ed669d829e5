package com.ralrevex.orionandroid.viewmodel.recording.ndvr.service;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendService;
import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.xcore.gson.response.DvrRecordingsResponse;
import com.ralrevex.orionandroid.xcore.impl.processor.NdvrRecordingProcessor;

/**
 * Loads the recorded episodes of a show (by its media group id) and stores them as recording rows
 * of that show, replacing the ones stored for it before.
 */
public class EpisodesOfShowService extends BackendService<DvrRecordingsResponse> {

    private final String mediaGroupId;

    public EpisodesOfShowService(String mediaGroupId) {
        this.mediaGroupId = mediaGroupId;
    }

    @Override
    public DvrRecordingsResponse loadAndStore() throws Exception {
        // The season param makes the processor drop the show's old rows and tags the new ones.
        return (DvrRecordingsResponse) Core.with(ContextHolder.get())
                .setDataSourceRequest(new DataSourceRequest(Api.NdvrRecordings.getEpisodesOfShow(mediaGroupId))
                        .putParam(DvrRecording.PARAM_NDVR_RECORDING_SEASON_MEDIA_GROUP_ID, mediaGroupId)
                        .setCacheable(true)
                        .setForceUpdateData(isForceUpdate())
                        .setCacheExpiration(86400000L))
                .setProcessorKey(NdvrRecordingProcessor.SYSTEM_SERVICE_KEY)
                .setDataSourceKey("xcore:okhttpdatasource")
                .executeSync();
    }
}
