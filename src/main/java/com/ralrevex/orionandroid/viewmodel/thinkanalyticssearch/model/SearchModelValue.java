/*
 * Abstract base for the search model. newBuilder returns a SearchModelImpl builder with the result
 * list preset to empty and the count preset to 0. The nested Builder turns the interface's set
 * calls into the abstract with calls and build into buildSearchModel.
 */
package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

// Its AutoValue classes stand beside it as source: the processor, which takes none of its builder's names, is not run on it.
public abstract class SearchModelValue implements IThinkAnalyticsSearchModel {
    /**
     * Because both required fields are preset, building straight away succeeds and gives an empty
     * model with null empty-search and web-search models.
     */
    public static Builder newBuilder() {
        return new SearchModelImpl.Builder()
                .withSearchResults(Collections.<IThinkAnalyticsSearchResultModel>emptyList())
                .withLoadedItemsCount(0);
    }

    static abstract class Builder implements IThinkAnalyticsSearchModel.Builder {
        public abstract Builder withSearchResults(@NonNull List<IThinkAnalyticsSearchResultModel> value);

        public abstract Builder withLoadedItemsCount(int value);

        public abstract Builder withEmptySearchModel(@Nullable IThinkAnalyticsEmptySearchModel value);

        public abstract Builder withWebSearchModel(IWebSearchModel value);

        public abstract SearchModelValue buildSearchModel();

        @Override
        public IThinkAnalyticsSearchModel build() {
            return buildSearchModel();
        }

        @Override
        public IThinkAnalyticsSearchModel.Builder setEmptySearchModel(@Nullable IThinkAnalyticsEmptySearchModel model) {
            return withEmptySearchModel(model);
        }

        @Override
        public IThinkAnalyticsSearchModel.Builder setLoadedItemsCount(int loadedItemsCount) {
            return withLoadedItemsCount(loadedItemsCount);
        }

        /**
         * The raw List is passed to withSearchResults unchecked. A null still fails there because
         * the implementation rejects it.
         */
        @Override
        public IThinkAnalyticsSearchModel.Builder setSearchResults(@NonNull List list) {
            return withSearchResults(list);
        }

        @Override
        public IThinkAnalyticsSearchModel.Builder setWebSearchModel(IWebSearchModel model) {
            return withWebSearchModel(model);
        }
    }
}
