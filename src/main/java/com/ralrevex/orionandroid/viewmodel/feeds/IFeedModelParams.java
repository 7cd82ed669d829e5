package com.ralrevex.orionandroid.viewmodel.feeds;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.cq.Params;

/**
 * What FeedExecutable needs to load one feed: the media group, the page of items, the sorting and
 * the CQ parameters.
 */
public interface IFeedModelParams {
    String getId();

    String getTitle();

    int getOrderPosition();

    int getItemsOffset();

    int getItemsCount();

    boolean getParentProviderIdUsage();

    boolean getIsExpandable();

    String getDefaultSorting();

    @Nullable
    Params getParams();

    FeedExecutable.AdditionalFeedType getAdditionalFeedType();

    /**
     * The value the stored rows are tagged with; null tags them with the decoded request URL.
     */
    @Nullable
    String getUrlSqlMark();

    /**
     * True when the rows are already stored, so no request is made.
     */
    boolean getIsDataLoaded();
}
