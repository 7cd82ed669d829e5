/*
 * Defines read access to a download recommendation feed, a feed id plus its items, with one shared
 * empty instance.
 */
package com.ralrevex.orionandroid.viewmodel.recommendations.downloads.model;

import java.util.Collections;
import java.util.List;

public interface IDownloadRecommendationModel {

    /**
     * Returns an empty feed id and an immutable empty list, so trying to add to its items throws.
     */
    public IDownloadRecommendationModel EMPTY_MODEL = new IDownloadRecommendationModel() {

        private List<IDownloadRecommendationItem> mItems = Collections.emptyList();

        @Override
        public final String getFeedId() {
            return "";
        }

        @Override
        public final List<IDownloadRecommendationItem> getItems() {
            return mItems;
        }
    };

    public String getFeedId();

    public List<IDownloadRecommendationItem> getItems();

}
