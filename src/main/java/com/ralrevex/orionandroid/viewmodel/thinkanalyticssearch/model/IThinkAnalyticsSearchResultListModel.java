package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model;

import java.util.List;

/**
 * One page of search results with the count of items loaded so far.
 */
public interface IThinkAnalyticsSearchResultListModel {

    List<IThinkAnalyticsSearchResultModel> getSearchResultList();

    int getLoadedItemsCount();

    interface AutoBuilder {

        AutoBuilder setSearchResultList(List<IThinkAnalyticsSearchResultModel> searchResultList);

        AutoBuilder setLoadedItemsCount(int loadedItemsCount);

        IThinkAnalyticsSearchResultListModel build();
    }
}
