/*
 * Holds the inputs of one search as immutable values. An instance is created only through the
 * nested Builder, including when it is rebuilt from a Parcel. writeToParcel and CREATOR must keep
 * the same field order: query, start range, end range, strategy type, search type. The two enum
 * fields travel as Serializable values, so a null that is written comes back null rather than
 * falling back to the builder's default.
 */
package com.ralrevex.orionandroid.viewmodel.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrevex.orionandroid.network.api.Api;

/**
 * One search request: the query, the result range and the search strategy and type. Parcelable,
 * so the voice search screen hands it back in its result intent.
 */
public final class SearchParams implements Parcelable {

    /**
     * Fields are read in exactly the order writeToParcel writes them. Adding or moving a field
     * needs the same change in both places, or the later fields read the wrong data.
     */
    public static final Creator<SearchParams> CREATOR = new Creator<SearchParams>() {
        @Override
        public SearchParams createFromParcel(Parcel in) {
            return builder()
                    .setSearchQuery(in.readString())
                    .setStartRange(in.readInt())
                    .setEndRange(in.readInt())
                    .setSearchStrategyType((Api.SearchV2.SEARCH_STRATEGY_TYPE) in.readSerializable())
                    .setSearchType((Api.SearchV2.SEARCH_TYPE) in.readSerializable())
                    .build();
        }

        @Override
        public SearchParams[] newArray(int size) {
            return new SearchParams[size];
        }
    };

    private final String searchQuery;
    private final int startRange;
    private final int endRange;
    private final Api.SearchV2.SEARCH_STRATEGY_TYPE searchStrategyType;
    private final Api.SearchV2.SEARCH_TYPE searchType;

    /**
     * The builder's values are copied, so changing the builder after build does not change an
     * instance already made.
     */
    private SearchParams(Builder builder) {
        this.searchQuery = builder.searchQuery;
        this.startRange = builder.startRange;
        this.endRange = builder.endRange;
        this.searchStrategyType = builder.searchStrategyType;
        this.searchType = builder.searchType;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public int getStartRange() {
        return startRange;
    }

    public int getEndRange() {
        return endRange;
    }

    public Api.SearchV2.SEARCH_STRATEGY_TYPE getSearchStrategyType() {
        return searchStrategyType;
    }

    public Api.SearchV2.SEARCH_TYPE getSearchType() {
        return searchType;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(searchQuery);
        dest.writeInt(startRange);
        dest.writeInt(endRange);
        // Enums are Serializable, so each value is read back as the same constant.
        dest.writeSerializable(searchStrategyType);
        dest.writeSerializable(searchType);
    }

    /**
     * Unset fields keep their defaults: a null query, ranges of 0, and all for both the strategy
     * type and the search type. A builder may be reused, and each build makes a new instance from
     * its current values.
     */
    public static final class Builder {
        private String searchQuery;
        private int startRange;
        private int endRange;
        private Api.SearchV2.SEARCH_STRATEGY_TYPE searchStrategyType = Api.SearchV2.SEARCH_STRATEGY_TYPE.all;
        private Api.SearchV2.SEARCH_TYPE searchType = Api.SearchV2.SEARCH_TYPE.all;

        /**
         * The constructor is private, so builders come only from SearchParams.builder().
         */
        private Builder() {
        }

        public Builder setSearchQuery(String searchQuery) {
            this.searchQuery = searchQuery;
            return this;
        }

        public Builder setStartRange(int startRange) {
            this.startRange = startRange;
            return this;
        }

        public Builder setEndRange(int endRange) {
            this.endRange = endRange;
            return this;
        }

        public Builder setSearchStrategyType(Api.SearchV2.SEARCH_STRATEGY_TYPE searchStrategyType) {
            this.searchStrategyType = searchStrategyType;
            return this;
        }

        public Builder setSearchType(Api.SearchV2.SEARCH_TYPE searchType) {
            this.searchType = searchType;
            return this;
        }

        public SearchParams build() {
            return new SearchParams(this);
        }
    }
}
