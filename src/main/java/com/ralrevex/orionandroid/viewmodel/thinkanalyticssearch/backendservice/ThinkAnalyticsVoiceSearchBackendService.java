/*
 * Sends a voice search query as a POST request and returns the processor's result as a String. The
 * query text goes into the request body and is also added as a request parameter. Unlike the text
 * searches, the response is cacheable for three minutes, and a forced refresh is left to the base
 * service's flag. The request also carries a dedicated ID generator, and the response is handled
 * by its own voice-search processor.
 */
package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.backendservice;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendService;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.ThinkAnalyticsSearchParams;
import com.ralrevex.orionandroid.xcore.generator.ThinkAnalyticsVoiceSearchIdGenerator;

public class ThinkAnalyticsVoiceSearchBackendService extends BackendService<String> {
    private final ThinkAnalyticsSearchParams searchParams;
    private static final String SOURCE = "xcore:okhttpdatasource";

    public ThinkAnalyticsVoiceSearchBackendService(ThinkAnalyticsSearchParams searchParams) {
        this.searchParams = searchParams;
    }

    @Override
    public String loadAndStore() throws Exception {
        String searchQuery = searchParams.getSearchQuery();
        // The search query is the POST body sent to the voice search URL.
        DataSourceRequest dataSourceRequest = new PostDataSourceRequest(Api.ThinkAnalyticsSearch.getVoiceSearchUrl(), searchQuery);
        dataSourceRequest.setCacheable(true);
        // Follows isForceUpdate from the base service, so a cached answer can be reused unless the
        // caller forces a refresh.
        dataSourceRequest.setForceUpdateData(isForceUpdate());
        // 3 * 60 * 1000 = 180,000 ms, that is three minutes of cache lifetime.
        dataSourceRequest.setCacheExpiration(3 * 60 * 1000);
        // The request's data source ID comes from this generator rather than from the default one.
        dataSourceRequest.setDataSourceIDGenerator(new ThinkAnalyticsVoiceSearchIdGenerator());
        dataSourceRequest.putParam("query", searchQuery);

        // Blocks until the voice-search processor has produced the String result.
        return Core.with(ContextHolder.get())
                .setDataSourceRequest(dataSourceRequest)
                .setProcessorKey("xcore:thinkanalyticsvoicesearch:processor")
                .setDataSourceKey(SOURCE)
                .executeSync();
    }
}
