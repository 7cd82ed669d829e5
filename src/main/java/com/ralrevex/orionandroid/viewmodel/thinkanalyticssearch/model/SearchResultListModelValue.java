/*
 * Abstract base for the search-result list model. Its nested Builder maps the interface's
 * AutoBuilder calls onto the abstract with methods and buildSearchResultList.
 */
package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model;

import java.util.List;

// Its AutoValue classes stand beside it as source: the processor, which takes none of its builder's names, is not run on it.
abstract class SearchResultListModelValue implements IThinkAnalyticsSearchResultListModel {

    /**
     * Unlike the search model's builder, nothing is preset here. Building before setting both the
     * list and the count throws IllegalStateException.
     */
    static Builder newBuilder() {
        return new SearchResultListImpl.Builder();
    }

    static abstract class Builder implements IThinkAnalyticsSearchResultListModel.AutoBuilder {

        public abstract Builder withLoadedItemsCount(int loadedItemsCount);

        public abstract Builder withSearchResultList(List<IThinkAnalyticsSearchResultModel> searchResultList);

        public abstract SearchResultListModelValue buildSearchResultList();

        @Override
        public IThinkAnalyticsSearchResultListModel build() {
            return buildSearchResultList();
        }

        @Override
        public IThinkAnalyticsSearchResultListModel.AutoBuilder setLoadedItemsCount(int loadedItemsCount) {
            return withLoadedItemsCount(loadedItemsCount);
        }

        @Override
        public IThinkAnalyticsSearchResultListModel.AutoBuilder setSearchResultList(List list) {
            return withSearchResultList(list);
        }
    }
}
