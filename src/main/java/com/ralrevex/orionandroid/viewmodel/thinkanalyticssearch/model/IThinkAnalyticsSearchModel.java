package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model;

import java.util.List;

/**
 * The search screen's state: the results loaded so far and their count, the recent and popular
 * searches shown without a query, and the web results.
 */
public interface IThinkAnalyticsSearchModel {

    List<IThinkAnalyticsSearchResultModel> getSearchResults();

    IThinkAnalyticsEmptySearchModel getEmptySearchModel();

    int getLoadedItemsCount();

    IWebSearchModel getWebSearchModel();

    interface Builder {

        Builder setSearchResults(List<IThinkAnalyticsSearchResultModel> searchResults);

        Builder setEmptySearchModel(IThinkAnalyticsEmptySearchModel emptySearchModel);

        Builder setLoadedItemsCount(int loadedItemsCount);

        Builder setWebSearchModel(IWebSearchModel webSearchModel);

        IThinkAnalyticsSearchModel build();
    }
}
