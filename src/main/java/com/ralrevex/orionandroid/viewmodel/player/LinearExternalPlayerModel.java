/*
 * Abstract value type for ILinearExternalPlayerModel, created only through builder(). The
 * builder's setters each return the builder for chaining, and build() yields the finished model.
 * The concrete builder and model come from LinearExternalPlayerModelValue.
 */
package com.ralrevex.orionandroid.viewmodel.player;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.watchtv.IWatchTvModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;
import java.util.List;

public abstract class LinearExternalPlayerModel implements ILinearExternalPlayerModel {

    /**
     * Each call returns a new, independent builder.
     */
    public static Builder builder() {
        return new LinearExternalPlayerModelValue.LinearExternalPlayerModelBuilder();
    }

    public abstract static class Builder {

        public abstract Builder setPlaybackItem(IPlaybackItem playbackItem);

        public abstract Builder setTitleCardDetailsModel(@Nullable ITitleCardDetailsModel titleCardDetailsModel);

        public abstract Builder setOutOfCountry3GStreamingAllowed(@Nullable Boolean outOfCountry3GStreamingAllowed);

        public abstract Builder setZapping(@Nullable List<IWatchTvModel.IWatchTvItem> zapping);

        /**
         * This is a primitive int. LinearExternalPlayerExecutable passes -1 here when the channel
         * is not in the zapping list.
         */
        public abstract Builder setCurrentPosition(int currentPosition);

        public abstract LinearExternalPlayerModel build();
    }
}
