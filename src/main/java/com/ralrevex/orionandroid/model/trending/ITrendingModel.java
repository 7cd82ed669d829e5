package com.ralrevex.orionandroid.model.trending;

import java.util.List;

/**
 * A lane of trending searches: listings and on-demand titles.
 */
public interface ITrendingModel {
    List<ITrendingItem> getTrendingItems();

    int getOrderPosition();

    interface ITrendingItem {
        /**
         * The media group id: a programme's (isListing) is its show's.
         */
        String getId();

        String getTitle();

        String getProviderTitle();

        String getImageUri();

        String getStationId();

        boolean isListing();
    }
}
