/*
 * Holds two search-result lists, recent and popular, and is created only through its nested
 * Builder. The builder either starts empty or copies both lists from an existing
 * EmptySearchModelValue2 through toBuilder. Each with method rejects a null list, and
 * buildEmptySearchModel creates the value once both lists are set; build and the interface setters
 * route through the same methods. equals and hashCode both depend on the two lists, so instances
 * with equal lists in the same order are interchangeable as hash keys.
 */
package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Value class for EmptySearchModelValue2. Both lists are required and non-null, but either may be empty.
 * They are stored by reference, so an instance stays unchanged only as long as the passed lists
 * do.
 */
final class EmptySearchModelValue extends EmptySearchModelValue2 {

    private final List<IThinkAnalyticsSearchResultModel> recentSearches;
    private final List<IThinkAnalyticsSearchResultModel> popularSearches;

    /**
     * Private, so instances come only from Builder, whose setters and build step have already
     * rejected null lists; nothing here checks them again.
     */
    private EmptySearchModelValue(
            List<IThinkAnalyticsSearchResultModel> recentSearches,
            List<IThinkAnalyticsSearchResultModel> popularSearches
    ) {
        this.recentSearches = recentSearches;
        this.popularSearches = popularSearches;
    }

    @NonNull
    @Override
    public final List<IThinkAnalyticsSearchResultModel> getRecentSearches() {
        return recentSearches;
    }

    @NonNull
    @Override
    public final List<IThinkAnalyticsSearchResultModel> getPopularSearches() {
        return popularSearches;
    }

    @Override
    public final String toString() {
        return "ThinkAnalyticsEmptySearchModel{"
                + "recentSearches=" + recentSearches + ", "
                + "popularSearches=" + popularSearches
                + "}";
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares through the EmptySearchModelValue2 getters, so any implementation with equal lists
        // matches. List.equals compares element by element in order, so the same items in a
        // different order are not equal.
        if (o instanceof EmptySearchModelValue2) {
            EmptySearchModelValue2 that = (EmptySearchModelValue2) o;
            return (this.recentSearches.equals(that.getRecentSearches()))
                    && (this.popularSearches.equals(that.getPopularSearches()));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Starts at 1, multiplies by 1000003 and XORs in each list hash in turn, with int overflow
        // wrapping. With an empty recent list, whose List hash is 1, the first XOR turns 1000003
        // into 1000002.
        int h = 1;
        h *= 1000003;
        h ^= this.recentSearches.hashCode();
        h *= 1000003;
        h ^= this.popularSearches.hashCode();
        return h;
    }

    @Override
    final EmptySearchModelValue2.Builder toBuilder() {
        // The new builder shares both list references with this instance, so building it without
        // changes gives an equal value over the same lists.
        return new Builder(this);
    }

    static final class Builder extends EmptySearchModelValue2.Builder {
        /**
         * Null means not yet set. The with methods never store null, so the check in
         * buildEmptySearchModel only catches a list that was never supplied.
         */
        private List<IThinkAnalyticsSearchResultModel> recentSearches;
        private List<IThinkAnalyticsSearchResultModel> popularSearches;

        Builder() {
        }

        private Builder(EmptySearchModelValue2 source) {
            this.recentSearches = source.getRecentSearches();
            this.popularSearches = source.getPopularSearches();
        }

        @Override
        public final EmptySearchModelValue2.Builder withRecentSearches(List<IThinkAnalyticsSearchResultModel> recentSearches) {
            if (recentSearches == null) {
                throw new NullPointerException("Null recentSearches");
            }
            this.recentSearches = recentSearches;
            return this;
        }

        @Override
        public final EmptySearchModelValue2.Builder withPopularSearches(List<IThinkAnalyticsSearchResultModel> popularSearches) {
            if (popularSearches == null) {
                throw new NullPointerException("Null popularSearches");
            }
            this.popularSearches = popularSearches;
            return this;
        }

        @Override
        public final EmptySearchModelValue2 buildEmptySearchModel() {
            // Collects every unset name before failing, so with neither list set the message reads
            // "Missing required properties: recentSearches popularSearches".
            String missing = "";
            if (this.recentSearches == null) {
                missing += " recentSearches";
            }
            if (this.popularSearches == null) {
                missing += " popularSearches";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new EmptySearchModelValue(this.recentSearches, this.popularSearches);
        }

        @Override
        public final IThinkAnalyticsEmptySearchModel build() {
            // Delegates so that the interface build path gets the same missing-list check.
            return buildEmptySearchModel();
        }

        @Override
        public final IThinkAnalyticsEmptySearchModel.Builder setPopularSearches(List list) {
            // The interface setters take a raw List and forward it, so a null argument still
            // reaches the null check in the with methods.
            return withPopularSearches(list);
        }

        @Override
        public final IThinkAnalyticsEmptySearchModel.Builder setRecentSearches(List list) {
            return withRecentSearches(list);
        }
    }

}
