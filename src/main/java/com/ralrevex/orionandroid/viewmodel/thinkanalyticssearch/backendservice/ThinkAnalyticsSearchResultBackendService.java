/*
 * Runs a free-text search across all catalogs and returns the parsed results for one page. The
 * query and the paging offset come from the search parameters passed to the constructor. The time
 * window is built the same way as for popular searches: configured EPG hours before and after
 * server time, passed through the hour-rounding helpers. The request is sent uncached and forced
 * to update through xcore, with the same processor that the popular search uses, so both lists
 * come back as the same response type.
 */
package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.backendservice;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendService;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.util.TimeFormatUtils;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.ThinkAnalyticsSearchParams;
import com.ralrevex.orionandroid.xcore.gson.thinkanalyticssearch.ThinkAnalyticsSearchResponse;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ThinkAnalyticsSearchResultBackendService extends BackendService<List<ThinkAnalyticsSearchResponse>> {
    private static final String SOURCE = "xcore:okhttpdatasource";
    /**
     * Kept for the lifetime of the service, so every loadAndStore call on one instance repeats the
     * same query and offset.
     */
    private final ThinkAnalyticsSearchParams searchParams;

    /**
     * A new service is needed for each different query or page, since the parameters cannot be
     * changed after construction.
     */
    public ThinkAnalyticsSearchResultBackendService(ThinkAnalyticsSearchParams searchParams) {
        this.searchParams = searchParams;
    }

    @Override
    public List<ThinkAnalyticsSearchResponse> loadAndStore() throws Exception {
        HorizonConfig config = HorizonConfig.getInstance();
        long serverTime = IServerTime.Impl.get().getServerTime();
        long startTime = serverTime - TimeUnit.HOURS.toMillis(config.getEpgHoursBackward());
        long endTime = serverTime + TimeUnit.HOURS.toMillis(config.getEpgHoursForward());

        // The offset is passed through unchanged, so paging is driven entirely by the caller's
        // parameters.
        DataSourceRequest url = new DataSourceRequest(Api.ThinkAnalyticsSearch.getAllCatalogsSearchUrl(searchParams.getSearchQuery(),
                searchParams.getOffset(), TimeFormatUtils.roundToCeilInHours(startTime), TimeFormatUtils.roundToFloorInHours(endTime)));
        // Setting these flags directly on the request has the same effect as the chained setters
        // in the popular-search service.
        url.setCacheable(false);
        url.setForceUpdateData(true);

        // Runs synchronously and returns whatever the search processor builds from the response
        // body.
        return Core.with(ContextHolder.get())
                .setDataSourceRequest(url)
                .setProcessorKey("xcore:thinkanalyticssearch:processor")
                .setDataSourceKey(SOURCE)
                .executeSync();
    }
}
