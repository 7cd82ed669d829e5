package com.ralrevex.orionandroid.model.layout;

import com.ralrevex.orionandroid.model.feeds.IFeedModel;
import com.ralrevex.orionandroid.model.m4w.IBoWLineModel;
import com.ralrevex.orionandroid.model.recommendations.IGeneralRecommendationModel;

/**
 * One lane of a layout. Its type says which of the models it holds; the others are null.
 */
public interface ILaneModel {
    String getType();

    String getTitle();

    int getOrderPosition();

    IASpotLineModel getASpotModel();

    IAemModel getAemModel();

    IBoWLineModel getBOWLaneModel();

    INativeModel getNativeModel();

    IFeedModel getOespMediagroup();

    IOespStationsModel getOespStationsModel();

    IGeneralRecommendationModel getRecommendationModel();
}
