package com.ralrevex.orionandroid.ui.playernew;

import androidx.lifecycle.Lifecycle;

import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;

/**
 * Controls of on-demand playback (replays, VOD, recordings): the seek bar runs over the item's
 * duration and seeks the player; the resume position is the one the player presenter starts at.
 */
final class VodControlsPresenterImpl extends BaseControlsPresenterImpl {

    VodControlsPresenterImpl(IPlayerPresenter<IPlayerView> playerPresenter, Lifecycle lifecycle, PlayerParams params,
                             PlayerPresenterImpl.PlayerEvents events, IPlaybackControlsListener controlsListener) {
        super(playerPresenter, lifecycle, params, events, controlsListener);
    }

    /**
     * An item of a media group is an episode that the episode picker may offer neighbours of.
     */
    @Override
    void onDetailsLoaded(ITitleCardDetailsModel model) {
        events.onEpisodesExistChanged(StringUtil.isNotEmpty(model.getMediaGroupId()));
    }

    @Override
    void onSeekTo(int progress) {
        playerPresenter.setCurrentPosition(progress);
    }

    @Override
    void showProgress(long currentPosition, long duration) {
        seekBar.setMax((int) Math.max(0, duration));
        seekBar.setProgress((int) Math.min(Math.max(0, currentPosition), Math.max(0, duration)));
        positionView.setText(formatTime(currentPosition));
        durationView.setText(formatTime(duration));
    }

    /**
     * The item played to its end: the player screen closes.
     */
    @Override
    public void onPlayBackCompletedAndStopped() {
        super.onPlayBackCompletedAndStopped();
        playerPresenter.closePlayer();
    }
}
