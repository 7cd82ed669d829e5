/*
 * Models one search result item as Gson parses it, mapping each JSON key to an m-prefixed field
 * through SerializedName. Nested product and series objects become ProductEntry and SeriesEntry,
 * which are also Serializable, so a whole item can go through Java serialization. Gson fills the
 * List field with an ArrayList, which is also serializable. Absent keys leave objects null,
 * booleans false and the duration 0. The getters return the stored references directly.
 */
package com.ralrevex.orionandroid.xcore.gson.thinkanalyticssearch;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ThinkAnalyticsSearchResponse implements Serializable {

    @SerializedName("associatedPicture")
    private String mAssociatedPicture;

    @SerializedName("availabilityEnd")
    private String mAvailabilityEnd;

    @SerializedName("availabilityStart")
    private String mAvailabilityStart;

    @SerializedName("bookmark")
    private String mBookmark;

    @SerializedName("channelId")
    private String mChannelId;

    @SerializedName("channelName")
    private String mChannelName;

    /**
     * Null, not an empty list, when the response has no channels key, so callers must check it
     * before iterating.
     */
    @SerializedName("channels")
    private List<String> mChannels;

    @SerializedName("collapseInstance")
    private boolean mCollapseInstance;

    @SerializedName("collapseSeries")
    private boolean mCollapseSeries;

    @SerializedName("communityRating")
    private String mCommunityRating;

    @SerializedName("contentId")
    private String mContentId;

    @SerializedName("contentSource")
    private String mContentSource;

    /**
     * A missing key leaves 0, which looks the same as a real zero-length duration.
     */
    @SerializedName("durationInSeconds")
    private int mDurationInSeconds;

    @SerializedName("eventId")
    private String mEventId;

    @SerializedName("isAdult")
    private boolean mIsAdult;

    @SerializedName("isReplay")
    private boolean mIsReplay;

    @SerializedName("isViewedCompletely")
    private boolean mIsViewedCompletely;

    /**
     * Kept as the raw string; nothing here parses it, so a caller that converts it must handle
     * null or non-numeric text.
     */
    @SerializedName("minimumAge")
    private String mMinimumAge;

    @SerializedName("name")
    private String mName;

    /**
     * Parsed from a nested JSON object into a ProductEntry; null when the item has no product key.
     */
    @SerializedName("product")
    private ProductEntry mProduct;

    @SerializedName("recommendationRating")
    private String mRecommendationRating;

    @SerializedName("recordingState")
    private String mRecordingState;

    /**
     * Parsed from a nested JSON object into a SeriesEntry; null for items that carry no series
     * key.
     */
    @SerializedName("series")
    private SeriesEntry mSeries;

    @SerializedName("titleId")
    private String mTitleId;

    public String getAssociatedPicture() {
        return mAssociatedPicture;
    }

    public String getAvailabilityEnd() {
        return mAvailabilityEnd;
    }

    public String getAvailabilityStart() {
        return mAvailabilityStart;
    }

    public String getBookmark() {
        return mBookmark;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getChannelName() {
        return mChannelName;
    }

    /**
     * Returns the stored list itself, so any change made through it also changes this response.
     */
    public List<String> getChannels() {
        return mChannels;
    }

    public String getCommunityRating() {
        return mCommunityRating;
    }

    public String getContentId() {
        return mContentId;
    }

    public String getContentSource() {
        return mContentSource;
    }

    public int getDurationInSeconds() {
        return mDurationInSeconds;
    }

    public String getEventId() {
        return mEventId;
    }

    public String getMinimumAge() {
        return mMinimumAge;
    }

    public String getName() {
        return mName;
    }

    public ProductEntry getProduct() {
        return mProduct;
    }

    public String getRecommendationRating() {
        return mRecommendationRating;
    }

    public String getRecordingState() {
        return mRecordingState;
    }

    public SeriesEntry getSeries() {
        return mSeries;
    }

    public String getTitleId() {
        return mTitleId;
    }

    public boolean isAdult() {
        return mIsAdult;
    }

    public boolean isCollapseInstance() {
        return mCollapseInstance;
    }

    public boolean isCollapseSeries() {
        return mCollapseSeries;
    }

    public boolean isReplay() {
        return mIsReplay;
    }

    public boolean isViewedCompletely() {
        return mIsViewedCompletely;
    }
}
