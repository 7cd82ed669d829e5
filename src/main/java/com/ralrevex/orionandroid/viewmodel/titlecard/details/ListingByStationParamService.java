/*
 * Asks the backend for one station's listings within a time window and hands the response to the
 * listing array processor, which stores the rows and returns the parsed ListingArrayResponse. The
 * call runs synchronously through the xcore Core. The response is cacheable for 86400000 ms (24
 * hours), and isForceUpdate from the base service decides whether the cached copy is bypassed.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendService;
import com.ralrevex.orionandroid.interfaces.titlecard.ListingTimeDetails;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.viewmodel.watchtv.ListingByStationParam;
import com.ralrevex.orionandroid.xcore.gson.response.ListingArrayResponse;
import com.ralrevex.orionandroid.xcore.impl.processor.ListingArrayProcessor;

/**
 * Loads and stores the listing of a station that covers a time window: started by its start and
 * not ended before its end.
 */
public class ListingByStationParamService extends BackendService<ListingArrayResponse> {

    /**
     * Supplies both the station id and the time window used in the request URI.
     */
    private final ListingByStationParam param;

    public ListingByStationParamService(ListingByStationParam param) {
        this.param = param;
    }

    @Override
    public ListingArrayResponse loadAndStore() throws Exception {
        // The param must hold a non-null ListingTimeDetails, or reading its start and end times
        // below throws.
        ListingTimeDetails time = param.getListingTimeDetails();
        // The result is cast to ListingArrayResponse, so the processor registered under
        // ListingArrayProcessor.SYSTEM_SERVICE_KEY must produce that type. Otherwise this line
        // throws ClassCastException.
        return (ListingArrayResponse) Core.with(ContextHolder.get())
                .setDataSourceRequest(new DataSourceRequest(Api.Listings.getListingByStation(param.getStationId(),
                        time.getStartTime(), time.getEndTime()))
                        .setCacheable(true)
                        .setForceUpdateData(isForceUpdate())
                        .setCacheExpiration(86400000L))
                .setProcessorKey(ListingArrayProcessor.SYSTEM_SERVICE_KEY)
                .setDataSourceKey("xcore:okhttpdatasource")
                .executeSync();
    }
}
