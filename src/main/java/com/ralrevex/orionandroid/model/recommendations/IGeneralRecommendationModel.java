package com.ralrevex.orionandroid.model.recommendations;

import java.util.List;

/**
 * A lane of recommendations (home page or title card), with its order and whether it may be
 * expanded.
 */
public interface IGeneralRecommendationModel {
    int getOrderPosition();

    boolean isExpandable();

    List<IRecommendationItem> getRecommendationsItems();

    /**
     * One recommended title: a listing when it carries a listing id, else an on-demand title.
     */
    interface IRecommendationItem {
        String getTitle();

        long getStartTime();

        boolean isAdult();

        String getEpisodePoster();

        String getImagePortrait();

        String getProvider();

        String getListingId();

        String getMediaGroupId();

        long getRentEntitlementEnd();

        boolean isWatched();

        int getProgressPercent();

        int getEpisodesCount();

        boolean isLinear();

        boolean isSeries();
    }
}
