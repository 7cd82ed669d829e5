/*
 * The final lane value: it hands the lane type, title, order position and the nullable content
 * models straight to $AutoValue_LaneModel, with no checks of its own.
 */
package com.ralrevex.orionandroid.viewmodel.layout;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.feeds.IFeedModel;
import com.ralrevex.orionandroid.model.layout.IASpotLineModel;
import com.ralrevex.orionandroid.model.layout.IAemModel;
import com.ralrevex.orionandroid.model.layout.INativeModel;
import com.ralrevex.orionandroid.model.layout.IOespStationsModel;
import com.ralrevex.orionandroid.model.m4w.IBoWLineModel;
import com.ralrevex.orionandroid.model.recommendations.IGeneralRecommendationModel;

/**
 * The final LaneModel class that the builder creates.
 */
final class AutoValue_LaneModel extends $AutoValue_LaneModel {

    /**
     * Among the references only type is unmarked; ConfigViewModelFactory sets one content model
     * per lane (the media group feed, the native model or the web lane) and leaves the others
     * unset.
     */
    AutoValue_LaneModel(String type, @Nullable IFeedModel oespMediagroup, @Nullable String title,
                        @Nullable IBoWLineModel bowLaneModel, @Nullable INativeModel nativeModel,
                        @Nullable IASpotLineModel aSpotModel, @Nullable IAemModel aemModel,
                        @Nullable IGeneralRecommendationModel recommendationModel,
                        @Nullable IOespStationsModel oespStationsModel, int orderPosition) {
        super(type, oespMediagroup, title, bowLaneModel, nativeModel, aSpotModel, aemModel,
                recommendationModel, oespStationsModel, orderPosition);
    }
}
