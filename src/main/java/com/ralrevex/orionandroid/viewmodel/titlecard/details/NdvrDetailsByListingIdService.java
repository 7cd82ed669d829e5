/*
 * Fetches recordings for one listing id through Core, synchronously. The new-recordings array
 * processor parses them into a DvrRecordingsResponse.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendService;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.xcore.gson.response.DvrRecordingsResponse;

public class NdvrDetailsByListingIdService extends BackendService<DvrRecordingsResponse> {

    /**
     * Holds the constructor's detailId, which goes into the URL as a listing id.
     */
    private final String listingId;

    public NdvrDetailsByListingIdService(String detailId) {
        listingId = detailId;
    }

    @Override
    public DvrRecordingsResponse loadAndStore() throws Exception {
        // Uses the same processor as NdvrDetailsService but a listing-id URL and a far longer
        // cache expiration. isForceUpdate comes from the base service.
        return (DvrRecordingsResponse) Core
                .with(ContextHolder.get())
                .setDataSourceRequest(new DataSourceRequest(Api.NdvrRecordings.getRecordingByListingIdUrl(listingId))
                        .setCacheable(true)
                        .setForceUpdateData(isForceUpdate())
                        .setCacheExpiration(86400000L)
                        .setProcessorKey("xcore:new_recordings:array:processor")
                        .setDataSourceKey("xcore:okhttpdatasource"))
                .executeSync();
    }

}
