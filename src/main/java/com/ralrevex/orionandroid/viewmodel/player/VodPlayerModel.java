/*
 * Holds a playback item, its details, a nullable 3G streaming flag, the next item with its
 * description, recommendations and whether episodes exist, assembled through the builder from
 * builder(). VodPlayerExecutable is one caller: it passes the next item's details as the next
 * playback description and the details' episode check as episodesExist.
 */
package com.ralrevex.orionandroid.viewmodel.player;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.recommendations.IGeneralRecommendationModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

public abstract class VodPlayerModel implements IVodPlayerModel {

    public static Builder builder() {
        return new VodPlayerModelImpl.Builder();
    }

    public abstract static class Builder {

        public abstract Builder setPlaybackItem(IPlaybackItem playbackItem);

        public abstract Builder setTitleCardDetailsModel(@Nullable ITitleCardDetailsModel titleCardDetailsModel);

        public abstract Builder setOutOfCountry3GStreamingAllowed(@Nullable Boolean outOfCountry3GStreamingAllowed);

        public abstract Builder setNextPlaybackItem(@Nullable IPlaybackItem nextPlaybackItem);

        public abstract Builder setNextPlaybackDescription(@Nullable ITitleCardDetailsModel nextPlaybackDescription);

        public abstract Builder setRecommendations(@Nullable IGeneralRecommendationModel recommendations);

        public abstract Builder setEpisodesExist(boolean episodesExist);

        public abstract VodPlayerModel build();
    }
}
