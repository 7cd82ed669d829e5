/*
 * Declares the presenter contract that turns lane models into on-screen lines, with one present
 * method for each kind of lane model. Callers feed models through the present methods, then call
 * show to publish them, or clear to empty the lanes. updateLane refreshes a single lane by its
 * type name. Through IDrawerSimpleStateListener it also receives drawer state events.
 */
package com.ralrevex.orionandroid.ui.landing.generic;

import com.ralrevex.orionandroid.legacy.popup.IDrawerSimpleStateListener;
import com.ralrevex.orionandroid.model.feeds.IFeedModel;
import com.ralrevex.orionandroid.model.layout.IASpotLineModel;
import com.ralrevex.orionandroid.model.layout.IAemModel;
import com.ralrevex.orionandroid.model.layout.ILaneModel;
import com.ralrevex.orionandroid.model.layout.INativeModel;
import com.ralrevex.orionandroid.model.layout.IOespStationsModel;
import com.ralrevex.orionandroid.model.m4w.IBoWLineModel;
import com.ralrevex.orionandroid.model.recommendations.IGeneralRecommendationModel;

public interface ILanePresenter extends IDrawerSimpleStateListener {
    void presentASpot(IASpotLineModel model);

    void presentAEM(IAemModel model);

    void presentBOW(IBoWLineModel model);

    void presentNative(INativeModel nativeModel);

    void presentOespMediagroup(IFeedModel model);

    void presentOespReng(ILaneModel laneModel, IGeneralRecommendationModel model);

    void presentOespStations(ILaneModel laneModel, IOespStationsModel oespStationsModel);

    void clear();

    /**
     * Refreshes one lane, picked by its type string, without re-presenting the whole layout.
     */
    void updateLane(String laneId);

    void show();

    void onDrawerOpened();
}
