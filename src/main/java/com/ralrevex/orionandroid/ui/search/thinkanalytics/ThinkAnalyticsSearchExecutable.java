/*
 * Runs synchronously on whatever thread executes it, calling the nested executables' execute and
 * the backend services' loadAndStore one after another, and builds one SearchModelValue. The
 * empty-query branch sets only the empty search model, the query branch only the results and the
 * loaded count, which is how a reader of the model tells the two apart. An exception from any step
 * leaves execute without a model.
 */
package com.ralrevex.orionandroid.ui.search.thinkanalytics;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.ThinkAnalyticsSearchParams;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.backendservice.ThinkAnalyticsPopularSearchBackendService;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.backendservice.ThinkAnalyticsSearchResultBackendService;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.executable.ThinkAnalyticsProcessSearchResultExecutable;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.executable.ThinkAnalyticsRecentSearchExecutable;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model.EmptySearchModelValue2;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model.IThinkAnalyticsEmptySearchModel;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model.IThinkAnalyticsSearchModel;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model.IThinkAnalyticsSearchResultModel;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model.SearchModelValue;
import com.ralrevex.orionandroid.xcore.gson.thinkanalyticssearch.ThinkAnalyticsSearchResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the ThinkAnalytics search screen's state. Without a query: the recent searches from the
 * database and the popular searches from the backend. With one: the page of results at the
 * params' offset, each response turned into a result model.
 */
public class ThinkAnalyticsSearchExecutable extends BaseExecutable<IThinkAnalyticsSearchModel> {

    @Nullable
    private final ThinkAnalyticsSearchParams params;

    /**
     * Null params, or params with an empty query, load the screen shown before a search.
     */
    public ThinkAnalyticsSearchExecutable(@Nullable ThinkAnalyticsSearchParams params) {
        this.params = params;
    }

    @Override
    public IThinkAnalyticsSearchModel execute() throws Exception {
        IThinkAnalyticsSearchModel.Builder builder = SearchModelValue.newBuilder();
        // A query of any non-empty length searches here; the fragment passes null params for
        // queries under two letters.
        if (params == null || StringUtil.isEmpty(params.getSearchQuery())) {
            IThinkAnalyticsEmptySearchModel.Builder emptyBuilder = EmptySearchModelValue2.newBuilder();
            // Recent searches are read before the popular request is made; if either throws, no
            // model is returned.
            emptyBuilder.setRecentSearches(new ThinkAnalyticsRecentSearchExecutable().execute());
            emptyBuilder.setPopularSearches(process(new ThinkAnalyticsPopularSearchBackendService().loadAndStore()));
            return builder.setEmptySearchModel(emptyBuilder.build()).build();
        }
        List<IThinkAnalyticsSearchResultModel> results = process(new ThinkAnalyticsSearchResultBackendService(params).loadAndStore());
        // The count is where the next page starts: offset 20 and 10 results give 30.
        return builder.setSearchResults(results)
                .setLoadedItemsCount(params.getOffset() + results.size())
                .build();
    }

    /**
     * A null response list gives an empty list.
     */
    private static List<IThinkAnalyticsSearchResultModel> process(@Nullable List<ThinkAnalyticsSearchResponse> responses) throws Exception {
        // Results keep the order of the responses.
        List<IThinkAnalyticsSearchResultModel> results = new ArrayList<>();
        if (responses != null) {
            for (ThinkAnalyticsSearchResponse response : responses) {
                // Each response is converted by its own executable in turn; one that throws ends
                // the whole conversion.
                results.add(new ThinkAnalyticsProcessSearchResultExecutable(response).execute());
            }
        }
        return results;
    }
}
