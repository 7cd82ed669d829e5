/*
 * Base for the model shown when no search text is entered; it holds lists of popular and recent
 * searches. New instances come from newBuilder, and updated copies are rebuilt through toBuilder.
 * The nested Builder routes the interface's set methods and build to the abstract with methods and
 * buildEmptySearchModel.
 */
package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model;

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;

import java.util.Collections;
import java.util.List;

// Its AutoValue classes stand beside it as source: the processor, which takes none of its builder's names, is not run on it.
public abstract class EmptySearchModelValue2 implements IThinkAnalyticsEmptySearchModel {
    /**
     * Both lists start out empty, so a model built without setting either of them holds empty
     * lists.
     */
    public static Builder newBuilder() {
        return new EmptySearchModelValue.Builder()
                .withPopularSearches(Collections.emptyList())
                .withRecentSearches(Collections.emptyList());
    }

    @Override
    public IThinkAnalyticsEmptySearchModel updateRecentSearches(List<IThinkAnalyticsSearchResultModel> recentSearches) {
        // Login state is read on every call, so the same model can yield different results before
        // and after a login or logout.
        if (HorizonConfig.getInstance().isLoggedIn()) {
            return toBuilder()
                    .withRecentSearches(recentSearches)
                    .withPopularSearches(getPopularSearches())
                    .buildEmptySearchModel();
        }

        // Recent searches are only kept for a logged-in user.
        return toBuilder()
                .withRecentSearches(Collections.emptyList())
                .withPopularSearches(getPopularSearches())
                .buildEmptySearchModel();
    }

    /**
     * Each set method forwards its raw List to the matching with method without a type check.
     */
    static abstract class Builder implements IThinkAnalyticsEmptySearchModel.Builder {
        public abstract Builder withPopularSearches(List<IThinkAnalyticsSearchResultModel> value);

        public abstract Builder withRecentSearches(List<IThinkAnalyticsSearchResultModel> value);

        public abstract EmptySearchModelValue2 buildEmptySearchModel();

        @Override
        public IThinkAnalyticsEmptySearchModel build() {
            return buildEmptySearchModel();
        }

        @Override
        public IThinkAnalyticsEmptySearchModel.Builder setPopularSearches(List list) {
            return withPopularSearches(list);
        }

        @Override
        public IThinkAnalyticsEmptySearchModel.Builder setRecentSearches(List list) {
            return withRecentSearches(list);
        }
    }

    /**
     * updateRecentSearches uses this to start a builder from the current model before replacing
     * its lists.
     */
    abstract Builder toBuilder();
}
