package com.ralrevex.orionandroid.viewmodel.player;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

/**
 * The model of an on-demand item or recording played on an external device, with the items before and after it.
 */
public interface IVodExternalPlayerModel {

    IPlaybackItem getPlaybackItem();

    @Nullable ITitleCardDetailsModel getTitleCardDetailsModel();

    @Nullable Boolean getOutOfCountry3GStreamingAllowed();

    @Nullable IPlaybackItem getPreviousPlaybackItem();

    @Nullable IPlaybackItem getNextPlaybackItem();
}
