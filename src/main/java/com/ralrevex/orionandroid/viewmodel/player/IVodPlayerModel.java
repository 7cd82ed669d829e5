package com.ralrevex.orionandroid.viewmodel.player;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.recommendations.IGeneralRecommendationModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

/**
 * The model of an on-demand item played here: its playback item, details, the next episode and recommendations.
 */
public interface IVodPlayerModel {

    IPlaybackItem getPlaybackItem();

    @Nullable ITitleCardDetailsModel getTitleCardDetailsModel();

    @Nullable Boolean getOutOfCountry3GStreamingAllowed();

    @Nullable IPlaybackItem getNextPlaybackItem();

    @Nullable ITitleCardDetailsModel getNextPlaybackDescription();

    @Nullable IGeneralRecommendationModel getRecommendations();

    boolean isEpisodesExist();
}
