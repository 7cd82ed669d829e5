/*
 * Fetches the recording summary of one listing and returns the processed response. The listing id
 * goes into both the URL and the request params, so each service instance serves one listing only.
 * A cached answer is reused for 3000 ms, far shorter than the minute for states or the day for
 * episodes, unless isForceUpdate asks for a fresh load.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ndvr.service;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendService;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.xcore.gson.response.ndvr.NdvrRecordingSummaryResponse;
import com.ralrevex.orionandroid.xcore.impl.processor.NdvrRecordingSummaryProcessor;

/**
 * Loads the recording summary (id, state, show, channel, source) of one listing and stores it as
 * that listing's recording row.
 */
public class NdvrRecordingSummaryService extends BackendService<NdvrRecordingSummaryResponse> {

    private final String listingId;

    /**
     * The id is not checked; it is used as given in both the URL and the param.
     */
    public NdvrRecordingSummaryService(String listingId) {
        this.listingId = listingId;
    }

    @Override
    public NdvrRecordingSummaryResponse loadAndStore() throws Exception {
        // The processor files the summary under the LISTING_ID param.
        return (NdvrRecordingSummaryResponse) Core.with(ContextHolder.get())
                .setDataSourceRequest(new DataSourceRequest(Api.NdvrRecordings.getRecordingSummaryByListingIdUrl(listingId))
                        .putParam("LISTING_ID", listingId)
                        .setCacheable(true)
                        .setForceUpdateData(isForceUpdate())
                        .setCacheExpiration(3000L))
                .setProcessorKey(NdvrRecordingSummaryProcessor.SYSTEM_SERVICE_KEY)
                .setDataSourceKey("xcore:okhttpdatasource")
                .executeSync();
    }
}
