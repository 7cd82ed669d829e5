package com.ralrevex.orionandroid.viewmodel.player;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.watchtv.IWatchTvModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;
import java.util.List;

/**
 * The model of a live channel played on an external device: its playback item, details, the channels to zap through and the current one among them.
 */
public interface ILinearExternalPlayerModel {

    IPlaybackItem getPlaybackItem();

    @Nullable ITitleCardDetailsModel getTitleCardDetailsModel();

    @Nullable Boolean getOutOfCountry3GStreamingAllowed();

    @Nullable List<IWatchTvModel.IWatchTvItem> getZapping();

    int getCurrentPosition();
}
