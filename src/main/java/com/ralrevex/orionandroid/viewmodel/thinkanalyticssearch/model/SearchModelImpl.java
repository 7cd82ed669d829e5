/*
 * Immutable search model with four fields: the result list, the optional empty-search model, the
 * loaded item count and the optional web-search model. Instances are made only by the nested
 * Builder. The Builder rejects a null result list and refuses to build until both the result list
 * and the count are set. Equality and hashing cover all four fields, with null optional fields
 * handled explicitly.
 */
package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

final class SearchModelImpl extends SearchModelValue {
    private final List<IThinkAnalyticsSearchResultModel> searchResults;
    private final IThinkAnalyticsEmptySearchModel emptySearchModel;
    private final int loadedItemsCount;
    private final IWebSearchModel webSearchModel;

    /**
     * The constructor is private, so the Builder is the only way in. It stores the list reference
     * as given and does not copy it.
     */
    private SearchModelImpl(List<IThinkAnalyticsSearchResultModel> searchResults, @Nullable IThinkAnalyticsEmptySearchModel emptySearchModel, int loadedItemsCount, @Nullable IWebSearchModel webSearchModel) {
        this.searchResults = searchResults;
        this.emptySearchModel = emptySearchModel;
        this.loadedItemsCount = loadedItemsCount;
        this.webSearchModel = webSearchModel;
    }

    @Nullable
    @Override
    public final IThinkAnalyticsEmptySearchModel getEmptySearchModel() {
        return this.emptySearchModel;
    }

    @Nullable
    @Override
    public final IWebSearchModel getWebSearchModel() {
        return this.webSearchModel;
    }

    @Override
    public final int getLoadedItemsCount() {
        return this.loadedItemsCount;
    }

    @NonNull
    @Override
    public final List<IThinkAnalyticsSearchResultModel> getSearchResults() {
        return this.searchResults;
    }

    @Override
    public final String toString() {
        return "ThinkAnalyticsSearchModel{" +
                "searchResults=" + this.searchResults +
                ", emptySearchModel=" + this.emptySearchModel +
                ", loadedItemsCount=" + this.loadedItemsCount +
                ", webSearchModel=" + this.webSearchModel +
                "}";
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares against any SearchModelValue through its getters, so an instance of another
        // subclass with equal values is equal to this one.
        if (o instanceof SearchModelValue) {
            SearchModelValue that = (SearchModelValue) o;
            // searchResults needs no null check because the Builder refuses null and requires it
            // before building.
            return this.searchResults.equals(that.getSearchResults()) &&
                    (this.emptySearchModel == null ? that.getEmptySearchModel() == null : this.emptySearchModel.equals(that.getEmptySearchModel())) &&
                    this.loadedItemsCount == that.getLoadedItemsCount() &&
                    (this.webSearchModel == null ? that.getWebSearchModel() == null : this.webSearchModel.equals(that.getWebSearchModel()));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Multiplies by the prime 1000003 before XOR-ing in each field. A null optional field
        // contributes 0, which matches the null handling in equals.
        int h = 1;
        h *= 1000003;
        h ^= this.searchResults.hashCode();
        h *= 1000003;
        h ^= (this.emptySearchModel == null) ? 0 : this.emptySearchModel.hashCode();
        h *= 1000003;
        h ^= this.loadedItemsCount;
        h *= 1000003;
        h ^= (this.webSearchModel == null) ? 0 : this.webSearchModel.hashCode();
        return h;
    }

    static final class Builder extends SearchModelValue.Builder {
        private List<IThinkAnalyticsSearchResultModel> searchResults;
        private IThinkAnalyticsEmptySearchModel emptySearchModel;
        /**
         * Boxed so that null can mean "never set". A plain int would default to 0 and could not be
         * told apart from an explicit 0.
         */
        private Integer loadedItemsCount;
        private IWebSearchModel webSearchModel;

        Builder() {
        }

        @Override
        public final SearchModelValue.Builder withLoadedItemsCount(int loadedItemsCount) {
            this.loadedItemsCount = loadedItemsCount;
            return this;
        }

        @Override
        public final SearchModelValue.Builder withSearchResults(List<IThinkAnalyticsSearchResultModel> searchResults) {
            // A null list is rejected when it is set, so the failure shows up at the call site
            // rather than at build time.
            if (searchResults == null) {
                throw new NullPointerException("Null searchResults");
            }
            this.searchResults = searchResults;
            return this;
        }

        @Override
        public final SearchModelValue.Builder withEmptySearchModel(@Nullable IThinkAnalyticsEmptySearchModel emptySearchModel) {
            // Null is accepted here because the empty-search model is optional.
            this.emptySearchModel = emptySearchModel;
            return this;
        }

        @Override
        public final SearchModelValue.Builder withWebSearchModel(@Nullable IWebSearchModel webSearchModel) {
            this.webSearchModel = webSearchModel;
            return this;
        }

        @Override
        public final SearchModelValue buildSearchModel() {
            // Collects every missing name before throwing. For example, a fresh Builder with
            // nothing set fails with "Missing required properties: searchResults
            // loadedItemsCount".
            String missing = "";
            if (this.searchResults == null) {
                missing += " searchResults";
            }
            if (this.loadedItemsCount == null) {
                missing += " loadedItemsCount";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unboxing loadedItemsCount is safe here because the check above has ensured it is
            // non-null.
            return new SearchModelImpl(this.searchResults, this.emptySearchModel, this.loadedItemsCount, this.webSearchModel);
        }

        @Override
        public final IThinkAnalyticsSearchModel build() {
            return buildSearchModel();
        }

        @Override
        public final IThinkAnalyticsSearchModel.Builder setEmptySearchModel(@Nullable IThinkAnalyticsEmptySearchModel emptySearchModel) {
            // Assigns the field directly; this has the same effect as calling
            // withEmptySearchModel.
            this.emptySearchModel = emptySearchModel;
            return this;
        }

        @Override
        public final IThinkAnalyticsSearchModel.Builder setLoadedItemsCount(int loadedItemsCount) {
            return withLoadedItemsCount(loadedItemsCount);
        }

        @Override
        public final IThinkAnalyticsSearchModel.Builder setSearchResults(List list) {
            return withSearchResults(list);
        }

        @Override
        public final IThinkAnalyticsSearchModel.Builder setWebSearchModel(@Nullable IWebSearchModel webSearchModel) {
            this.webSearchModel = webSearchModel;
            return this;
        }
    }
}
