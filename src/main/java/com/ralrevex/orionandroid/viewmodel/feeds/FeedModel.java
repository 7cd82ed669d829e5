package com.ralrevex.orionandroid.viewmodel.feeds;

import android.os.Parcelable;

import com.ralrevex.orionandroid.model.feeds.IFeedModel;

import java.util.List;

/**
 * One feed (a lane of media groups). Instances come only from builder(); build() requires every
 * property.
 */
abstract class FeedModel implements IFeedModel, Parcelable {

    /**
     * Each call returns a fresh, empty builder.
     */
    static Builder builder() {
        return new $AutoValue_FeedModel.Builder();
    }

    abstract static class Builder {
        abstract Builder setOrderPosition(int orderPosition);

        abstract Builder setId(String id);

        abstract Builder setFeedItems(List<IFeedModel.IFeedItem> feedItems);

        abstract Builder setIsExpandable(boolean isExpandable);

        abstract Builder setTitle(String title);

        abstract Builder setDefaultSorting(String defaultSorting);

        abstract FeedModel build();
    }
}
