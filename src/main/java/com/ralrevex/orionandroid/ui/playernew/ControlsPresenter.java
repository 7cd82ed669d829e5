package com.ralrevex.orionandroid.ui.playernew;

import android.view.View;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.interfaces.titlecard.IThirdPartyModel;

/**
 * The presenter of the playback controls (live or on demand): it gets the playback state from
 * the player presenter and gives the controls view that the player screen shows.
 */
public interface ControlsPresenter extends IPresenter<IView> {

    View getControlsView();

    /**
     * The view that is padded away from a display cutout, if any.
     */
    @Nullable
    View getAnchorCutoutView();

    void refresh();

    boolean onBackButtonPressed();

    void onOrientationChanged(int orientation);

    void onCoachmarkShowed();

    void onCoachmarkHided();

    void onPlaybackInited(String playbackId);

    void onPlaybackStarted();

    void onPlaybackPaused();

    void onPlaybackStopped();

    void onPlaybackCompleted();

    void onPlayBackCompletedAndStopped();

    void onPlaybackError();

    void onPlaybackBufferingStarted();

    void onPlaybackBufferingEnded();

    void onProgressUpdated(long currentPosition, long duration);

    void onResumeSessionTracking();

    void onBeforePlaybackTypeUpdated();

    void onPlaybackTypeUpdated();

    void onAfterPlaybackTypeUpdated();

    void onThirdPartyAppChannel(IThirdPartyModel model, View.OnClickListener clickListener);
}
