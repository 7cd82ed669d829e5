package com.ralrevex.orionandroid.ui.landing.generic;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralrevex.horizon.ui.landing.lines.ILineManager;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.model.layout.ILaneModel;
import com.ralrevex.orionandroid.model.layout.ILanesModel;

/**
 * Presents a layout's lanes through a lane presenter: each lane goes to the present call of the
 * one model it holds, and the lines are then shown in screen order. Grid layouts show a media
 * group feed as an embedded sort and filter grid instead of a line.
 */
public class LayoutPresenter {

    private final ILanePresenter lanePresenter;

    public LayoutPresenter(FragmentActivity activity, final Fragment fragment, ILineManager lineManager,
                           String pageId, boolean isGridMode) {
        if (isGridMode) {
            lanePresenter = new GridLanePresenter(activity, lineManager, fragment, pageId) {
                @Override
                protected int getContainerId() {
                    return R.id.container;
                }
            };
        } else {
            lanePresenter = new LanePresenter(activity, lineManager, pageId);
        }
    }

    /**
     * A null model (nothing stored yet) presents nothing.
     */
    public void presentLanes(@Nullable ILanesModel model) {
        if (model == null || model.getLaneModels() == null) {
            return;
        }
        for (ILaneModel lane : model.getLaneModels()) {
            if (lane.getASpotModel() != null) {
                lanePresenter.presentASpot(lane.getASpotModel());
            } else if (lane.getAemModel() != null) {
                lanePresenter.presentAEM(lane.getAemModel());
            } else if (lane.getBOWLaneModel() != null) {
                lanePresenter.presentBOW(lane.getBOWLaneModel());
            } else if (lane.getNativeModel() != null) {
                lanePresenter.presentNative(lane.getNativeModel());
            } else if (lane.getOespMediagroup() != null) {
                lanePresenter.presentOespMediagroup(lane.getOespMediagroup());
            } else if (lane.getRecommendationModel() != null) {
                lanePresenter.presentOespReng(lane, lane.getRecommendationModel());
            } else if (lane.getOespStationsModel() != null) {
                lanePresenter.presentOespStations(lane, lane.getOespStationsModel());
            }
        }
        lanePresenter.show();
    }

    public void clearLayout() {
        lanePresenter.clear();
    }

    public void updateLane(String laneType) {
        lanePresenter.updateLane(laneType);
    }

    public void onDrawerOpened() {
        lanePresenter.onDrawerOpened();
    }
}
