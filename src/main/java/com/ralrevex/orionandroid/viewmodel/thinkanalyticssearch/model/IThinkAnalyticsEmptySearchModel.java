package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model;

import java.util.List;

/**
 * What the search screen shows before a query: the user's recent searches and the popular ones.
 */
public interface IThinkAnalyticsEmptySearchModel {

    List<IThinkAnalyticsSearchResultModel> getRecentSearches();

    List<IThinkAnalyticsSearchResultModel> getPopularSearches();

    /**
     * A copy of this model with the given recent searches.
     */
    IThinkAnalyticsEmptySearchModel updateRecentSearches(List<IThinkAnalyticsSearchResultModel> recentSearches);

    interface Builder {

        Builder setRecentSearches(List<IThinkAnalyticsSearchResultModel> recentSearches);

        Builder setPopularSearches(List<IThinkAnalyticsSearchResultModel> popularSearches);

        IThinkAnalyticsEmptySearchModel build();
    }
}
