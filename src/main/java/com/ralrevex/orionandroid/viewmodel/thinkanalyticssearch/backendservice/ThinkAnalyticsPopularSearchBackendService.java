/*
 * Fetches the list of popular searches for a time window around the current server time. The
 * window runs from the configured number of EPG hours before server time to the configured number
 * after it. Both ends pass through the hour-rounding helpers before they go into the
 * popular-search URL. The request runs synchronously through xcore, and the data source and
 * processor keys pick how the response is fetched and parsed into search responses.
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
import com.ralrevex.orionandroid.xcore.gson.thinkanalyticssearch.ThinkAnalyticsSearchResponse;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ThinkAnalyticsPopularSearchBackendService extends BackendService<List<ThinkAnalyticsSearchResponse>> {
    /**
     * Key under which xcore looks up the data source that performs the HTTP call.
     */
    private static final String SOURCE = "xcore:okhttpdatasource";

    @Override
    public List<ThinkAnalyticsSearchResponse> loadAndStore() throws Exception {
        HorizonConfig config = HorizonConfig.getInstance();
        long serverTime = IServerTime.Impl.get().getServerTime();
        // Hours become milliseconds, so a backward setting of 2 moves the start 7,200,000 ms
        // before server time.
        long startTime = serverTime - TimeUnit.HOURS.toMillis(config.getEpgHoursBackward());
        long endTime = serverTime + TimeUnit.HOURS.toMillis(config.getEpgHoursForward());

        // The request is marked non-cacheable and forced to update, so each call asks the data
        // source for fresh data rather than reusing a stored copy.
        DataSourceRequest url = new DataSourceRequest(Api.ThinkAnalyticsSearch.getPopularSearchUrl(
                TimeFormatUtils.roundToCeilInHours(startTime), TimeFormatUtils.roundToFloorInHours(endTime)))
                .setCacheable(false)
                .setForceUpdateData(true);
        // executeSync blocks the calling thread until the processor has turned the response into
        // the list, so callers must not run this on the main thread.
        return Core.with(ContextHolder.get())
                .setDataSourceKey(SOURCE)
                .setProcessorKey("xcore:thinkanalyticssearch:processor")
                .setDataSourceRequest(url)
                .executeSync();
    }

}
