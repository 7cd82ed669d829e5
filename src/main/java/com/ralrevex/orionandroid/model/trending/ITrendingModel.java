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
         * The listing id when isListing, else the media group id.
         */
        String getId();

        String getTitle();

        String getProviderTitle();

        String getImageUri();

        String getStationId();

        boolean isListing();
    }
}
