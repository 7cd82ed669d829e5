/*
 * Interface for a genres lane, with its order position and one nested item per genre, giving ids,
 * scheme, level, locale codes and image.
 */
package com.ralrevex.orionandroid.model.genres;

import java.util.List;

/**
 * A genres lane.
 */
public interface IGenresModel {
    List<IGenreItem> getGenreItems();

    int getOrderPosition();

    interface IGenreItem {
        String getId();

        String getRealId();

        String getTitle();

        String getScheme();

        boolean getIsAdult();

        int getLevel();

        /**
         * Returned as a String, not a number.
         */
        String getFacetCount();

        String getCountryCode();

        String getLanguageCode();

        String getDeviceCode();

        String getParentId();

        String getImageUrl();

        String getListingId();

        String getMediaGroupId();

        String getMediaItemId();

        /**
         * A String, unlike the lane's int order position.
         */
        String getPosition();
    }
}
