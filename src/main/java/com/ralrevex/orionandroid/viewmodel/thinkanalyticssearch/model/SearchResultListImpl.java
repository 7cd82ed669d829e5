/*
 * Immutable list of search results together with the count of items loaded so far. Instances are
 * made only through the nested Builder, which rejects a null list and refuses to build until both
 * fields are set. Equality and hashing use both fields.
 */
package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model;

import androidx.annotation.NonNull;

import java.util.List;

final class SearchResultListImpl extends SearchResultListModelValue {
    private final List<IThinkAnalyticsSearchResultModel> searchResultList;
    private final int loadedItemsCount;

    /**
     * Private, so only the Builder creates instances. The list is stored as given and not copied.
     */
    private SearchResultListImpl(List<IThinkAnalyticsSearchResultModel> searchResultList, int loadedItemsCount) {
        this.searchResultList = searchResultList;
        this.loadedItemsCount = loadedItemsCount;
    }

    @Override
    @NonNull
    public final List<IThinkAnalyticsSearchResultModel> getSearchResultList() {
        return this.searchResultList;
    }

    @Override
    public final int getLoadedItemsCount() {
        return this.loadedItemsCount;
    }

    @Override
    public final String toString() {
        return "ThinkAnalyticsSearchResultListModel{" +
                "searchResultList=" + this.searchResultList +
                ", loadedItemsCount=" + this.loadedItemsCount +
                "}";
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // Works with any SearchResultListModelValue through its getters. The list is never null
        // because the Builder requires it.
        if (object instanceof SearchResultListModelValue) {
            SearchResultListModelValue that = (SearchResultListModelValue) object;
            return this.searchResultList.equals(that.getSearchResultList()) &&
                    this.loadedItemsCount == that.getLoadedItemsCount();
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Same hashing scheme as the other models: multiply by 1000003, then XOR in each field in
        // turn.
        int h = 1;
        h *= 1000003;
        h ^= this.searchResultList.hashCode();
        h *= 1000003;
        h ^= this.loadedItemsCount;
        return h;
    }

    static final class Builder extends SearchResultListModelValue.Builder {
        private List<IThinkAnalyticsSearchResultModel> searchResultList;
        /**
         * Boxed so that null can mark the count as never set; an explicit 0 counts as set.
         */
        private Integer loadedItemsCount;

        Builder() {
        }

        @Override
        public final SearchResultListModelValue.Builder withSearchResultList(List<IThinkAnalyticsSearchResultModel> searchResultList) {
            // A null list fails immediately instead of surviving until buildSearchResultList.
            if (searchResultList == null) {
                throw new NullPointerException("Null searchResultList");
            }
            this.searchResultList = searchResultList;
            return this;
        }

        @Override
        public final SearchResultListModelValue.Builder withLoadedItemsCount(int loadedItemsCount) {
            this.loadedItemsCount = loadedItemsCount;
            return this;
        }

        @Override
        public final SearchResultListModelValue buildSearchResultList() {
            // Reports every missing property at once. For example, setting only the list fails
            // with "Missing required properties: loadedItemsCount".
            String missing = "";
            if (this.searchResultList == null) {
                missing += " searchResultList";
            }
            if (this.loadedItemsCount == null) {
                missing += " loadedItemsCount";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new SearchResultListImpl(
                    this.searchResultList,
                    this.loadedItemsCount
            );
        }

        @Override
        public final IThinkAnalyticsSearchResultListModel build() {
            return buildSearchResultList();
        }

        @Override
        public final IThinkAnalyticsSearchResultListModel.AutoBuilder setLoadedItemsCount(int loadedItemsCount) {
            return withLoadedItemsCount(loadedItemsCount);
        }

        @Override
        public final IThinkAnalyticsSearchResultListModel.AutoBuilder setSearchResultList(List list) {
            return withSearchResultList(list);
        }

    }

}
