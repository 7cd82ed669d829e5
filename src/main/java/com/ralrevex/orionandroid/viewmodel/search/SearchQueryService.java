/*
 * Runs one search request synchronously through the xcore Core pipeline and returns the raw
 * response string. loadAndStore builds the search URI from SearchParams and marks the request
 * cacheable for three minutes. It attaches the query text for SearchQueryProcessor, then executes
 * with that processor and the okhttp data source.
 */
package com.ralrevex.orionandroid.viewmodel.search;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendService;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.viewmodel.search.model.SearchParams;

public class SearchQueryService extends BackendService<String> {
    private final SearchParams searchParams;

    SearchQueryService(final SearchParams searchParams) {
        this.searchParams = searchParams;
    }

    @Override
    public String loadAndStore() throws Exception {
        String request = Api.SearchV2.getSearchUri(searchParams.getSearchQuery(),
                searchParams.getStartRange(),
                searchParams.getEndRange(),
                searchParams.getSearchStrategyType(),
                searchParams.getSearchType());

        // 3 * 60 * 1000L is 180000 ms, or three minutes. The force-update flag comes from
        // BackendService's isForceUpdate.
        DataSourceRequest dataSourceRequest = new DataSourceRequest(request)
                .setCacheable(true)
                .setForceUpdateData(isForceUpdate())
                .setCacheExpiration(3 * 60 * 1000L);
        // SearchQueryProcessor reads this exact key to delete and write SearchCache rows, so the
        // key strings must stay in step.
        dataSourceRequest.putParam("_EXTRA_QUERY", searchParams.getSearchQuery());

        // The cast relies on the processor producing a String, which SearchQueryProcessor.execute
        // does.
        return (String) Core.with(ContextHolder.get())
                .setDataSourceRequest(dataSourceRequest)
                .setProcessorKey(SearchQueryProcessor.SYSTEM_SERVICE_KEY)
                .setDataSourceKey("xcore:okhttpdatasource")
                .executeSync();
    }
}
