package com.ralrevex.orionandroid.viewmodel.recording.ndvr.service;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendService;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.api.Range;
import com.ralrevex.orionandroid.xcore.gson.response.DvrRecordingsResponse;
import com.ralrevex.orionandroid.xcore.impl.processor.NdvrRecordingProcessor;

/**
 * Loads a page of the customer's network recordings, with the quota in use, and stores the
 * recordings in the backend's order, marked adult when the page is the adult one. A page loaded
 * with replaceStored first drops the stored recordings of the same kind, so the list holds only
 * what the backend has now.
 */
public class NdvrRecordingsService extends BackendService<DvrRecordingsResponse> {

    private final Api.NdvrRecordings.Filter filter;
    private final Api.NdvrRecordings.Sorting sorting;
    private final int offset;
    private final int limit;
    private final boolean includeAdult;
    private final boolean replaceStored;

    public NdvrRecordingsService(Api.NdvrRecordings.Filter filter, Api.NdvrRecordings.Sorting sorting, int offset,
                                 int limit, boolean includeAdult, boolean replaceStored) {
        this.filter = filter;
        this.sorting = sorting;
        this.offset = offset;
        this.limit = limit;
        this.includeAdult = includeAdult;
        this.replaceStored = replaceStored;
    }

    @Override
    public DvrRecordingsResponse loadAndStore() throws Exception {
        DataSourceRequest request = new DataSourceRequest(Api.NdvrRecordings.getRecordingUrl(filter, sorting, offset, limit, includeAdult))
                .putParam("range", Range.create(offset + 1, offset + limit).getValue())
                .putParam("isAdult", String.valueOf(includeAdult))
                .setCacheable(false)
                .setForceUpdateData(true);
        if (replaceStored) {
            request.putParam("DELETE_DATA", "DELETE_DATA");
        }
        return (DvrRecordingsResponse) Core.with(ContextHolder.get())
                .setDataSourceRequest(request)
                .setProcessorKey(NdvrRecordingProcessor.SYSTEM_SERVICE_KEY)
                .setDataSourceKey("xcore:okhttpdatasource")
                .executeSync();
    }
}
