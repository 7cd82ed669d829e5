/*
 * Carries the inputs of one search as immutable values, built through the nested Builder.
 * writeToParcel writes the query, source and offset in that order, and CREATOR reads them back in
 * the same order through a new builder, so the two must change together.
 */
package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ThinkAnalytics search request: the query (for voice search, the interpretation payload),
 * where the query came from (1 for voice) and the paging offset. Parcelable, so the voice search
 * screen hands it back in its result intent.
 */
public final class ThinkAnalyticsSearchParams implements Parcelable {

    /**
     * A field that is added or moved must get the same change in writeToParcel, or values are read
     * into the wrong fields.
     */
    public static final Creator<ThinkAnalyticsSearchParams> CREATOR = new Creator<ThinkAnalyticsSearchParams>() {
        @Override
        public ThinkAnalyticsSearchParams createFromParcel(Parcel in) {
            return builder()
                    .setSearchQuery(in.readString())
                    .setSearchQuerySource(in.readInt())
                    .setOffset(in.readInt())
                    .build();
        }

        @Override
        public ThinkAnalyticsSearchParams[] newArray(int size) {
            return new ThinkAnalyticsSearchParams[size];
        }
    };

    private final String searchQuery;
    private final int searchQuerySource;
    private final int offset;

    /**
     * The values are taken directly, so build copies the builder's current state and later builder
     * changes do not affect a built instance.
     */
    private ThinkAnalyticsSearchParams(String searchQuery, int searchQuerySource, int offset) {
        this.searchQuery = searchQuery;
        this.searchQuerySource = searchQuerySource;
        this.offset = offset;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public int getSearchQuerySource() {
        return searchQuerySource;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(searchQuery);
        dest.writeInt(searchQuerySource);
        dest.writeInt(offset);
    }

    /**
     * Unset fields keep Java defaults: a null query, a source of 0 and an offset of 0. One builder
     * can build several instances.
     */
    public static final class Builder {
        private String searchQuery;
        private int searchQuerySource;
        private int offset;

        /**
         * The constructor is private, so builders come only from builder().
         */
        private Builder() {
        }

        public Builder setSearchQuery(String searchQuery) {
            this.searchQuery = searchQuery;
            return this;
        }

        public Builder setSearchQuerySource(int searchQuerySource) {
            this.searchQuerySource = searchQuerySource;
            return this;
        }

        public Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public ThinkAnalyticsSearchParams build() {
            return new ThinkAnalyticsSearchParams(searchQuery, searchQuerySource, offset);
        }
    }
}
