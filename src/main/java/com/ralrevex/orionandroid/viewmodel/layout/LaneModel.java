/*
 * An abstract lane value with a nested Builder whose concrete class is
 * $AutoValue_LaneModel.LaneModelBuilder; callers set the lane type, the order position and
 * whichever content model the lane shows, then call build().
 */
package com.ralrevex.orionandroid.viewmodel.layout;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.feeds.IFeedModel;
import com.ralrevex.orionandroid.model.layout.IASpotLineModel;
import com.ralrevex.orionandroid.model.layout.IAemModel;
import com.ralrevex.orionandroid.model.layout.ILaneModel;
import com.ralrevex.orionandroid.model.layout.INativeModel;
import com.ralrevex.orionandroid.model.layout.IOespStationsModel;
import com.ralrevex.orionandroid.model.m4w.IBoWLineModel;
import com.ralrevex.orionandroid.model.recommendations.IGeneralRecommendationModel;

/**
 * One lane of a layout. Instances come only from builder(); build() requires type and
 * orderPosition.
 */
abstract class LaneModel implements ILaneModel {

    static Builder builder() {
        return new $AutoValue_LaneModel.LaneModelBuilder();
    }

    /**
     * Each setter returns the builder so calls chain, as ConfigViewModelFactory does when it sets
     * the type, the title, one content model and the position.
     */
    abstract static class Builder {
        public abstract Builder setType(String type);

        public abstract Builder setOespMediagroup(@Nullable IFeedModel oespMediagroup);

        public abstract Builder setTitle(@Nullable String title);

        public abstract Builder setBOWLaneModel(@Nullable IBoWLineModel bowLaneModel);

        public abstract Builder setNativeModel(@Nullable INativeModel nativeModel);

        public abstract Builder setASpotModel(@Nullable IASpotLineModel aSpotModel);

        public abstract Builder setAemModel(@Nullable IAemModel aemModel);

        public abstract Builder setRecommendationModel(@Nullable IGeneralRecommendationModel recommendationModel);

        public abstract Builder setOespStationsModel(@Nullable IOespStationsModel oespStationsModel);

        /**
         * ConfigViewModelFactory passes the feed's index in the layout, so feeds that yield no
         * lane leave gaps, for example positions 0 and 2 when the middle feed yields nothing.
         */
        public abstract Builder setOrderPosition(int orderPosition);

        public abstract LaneModel build();
    }
}
