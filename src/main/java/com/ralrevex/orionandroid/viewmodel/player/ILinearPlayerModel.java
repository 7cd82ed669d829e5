package com.ralrevex.orionandroid.viewmodel.player;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;
import com.ralrevex.orionandroid.viewmodel.watchtv.IZappingModel;

/**
 * The model of a live channel played here: its playback item, details, zapping list and title.
 */
public interface ILinearPlayerModel {

    IPlaybackItem getPlaybackItem();

    @Nullable ITitleCardDetailsModel getTitleCardDetailsModel();

    @Nullable Boolean getOutOfCountry3GStreamingAllowed();

    @Nullable IZappingModel getZapping();

    @Nullable String getPlaybackTitle();

    boolean isLocationCheckSkipAvailability();
}
