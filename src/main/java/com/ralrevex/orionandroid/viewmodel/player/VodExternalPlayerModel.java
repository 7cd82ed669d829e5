/*
 * Holds a playback item, its details, a nullable out-of-country 3G streaming flag, and the items
 * before and after it, assembled through a builder. builder() hands out
 * VodExternalPlayerModelImpl's builder, whose setters chain until build() returns the model; every
 * setter but setPlaybackItem is marked as accepting null.
 */
package com.ralrevex.orionandroid.viewmodel.player;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

public abstract class VodExternalPlayerModel implements IVodExternalPlayerModel {

    public static Builder builder() {
        return new VodExternalPlayerModelImpl.Builder();
    }

    public abstract static class Builder {

        public abstract Builder setPlaybackItem(IPlaybackItem playbackItem);

        public abstract Builder setTitleCardDetailsModel(@Nullable ITitleCardDetailsModel titleCardDetailsModel);

        public abstract Builder setOutOfCountry3GStreamingAllowed(@Nullable Boolean outOfCountry3GStreamingAllowed);

        public abstract Builder setPreviousPlaybackItem(@Nullable IPlaybackItem previousPlaybackItem);

        public abstract Builder setNextPlaybackItem(@Nullable IPlaybackItem nextPlaybackItem);

        public abstract VodExternalPlayerModel build();
    }
}
