package com.ralrevex.orionandroid.model.promo;

/**
 * A promo tile or carousel slide: its texts, images and where it leads.
 */
public interface IPromoItemModel {
    String getTitle();

    String getSubtitle();

    String getBackground();

    String getLogo();

    String getTargetLink();

    /**
     * The promo's kind: link, editorial or grid.
     */
    String getType();

    String getAssetType();

    String getFeedId();
}
