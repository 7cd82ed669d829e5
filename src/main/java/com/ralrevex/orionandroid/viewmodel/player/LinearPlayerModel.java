/*
 * Abstract value type for ILinearPlayerModel, created through builder(), which returns
 * LinearPlayerModelValue's builder. Its chained setters collect the playback item, details,
 * streaming flag, zapping model, title and location-check flag, and build() returns the model.
 */
package com.ralrevex.orionandroid.viewmodel.player;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;
import com.ralrevex.orionandroid.viewmodel.watchtv.IZappingModel;

public abstract class LinearPlayerModel implements ILinearPlayerModel {

    public static Builder builder() {
        return new LinearPlayerModelValue.LinearPlayerModelBuilder();
    }

    public abstract static class Builder {

        public abstract Builder setPlaybackItem(IPlaybackItem playbackItem);

        public abstract Builder setTitleCardDetailsModel(@Nullable ITitleCardDetailsModel titleCardDetailsModel);

        public abstract Builder setOutOfCountry3GStreamingAllowed(@Nullable Boolean outOfCountry3GStreamingAllowed);

        public abstract Builder setZapping(@Nullable IZappingModel zapping);

        public abstract Builder setPlaybackTitle(@Nullable String playbackTitle);

        /**
         * This is a primitive boolean. LinearPlayerExecutable sets it true only when details exist
         * and report out-of-home enabled.
         */
        public abstract Builder setLocationCheckSkipAvailability(boolean locationCheckSkipAvailability);

        public abstract LinearPlayerModel build();
    }
}
