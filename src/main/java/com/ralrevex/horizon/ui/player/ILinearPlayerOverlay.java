package com.ralrevex.horizon.ui.player;

import android.view.View;

import com.ralrevex.orionandroid.interfaces.titlecard.IThirdPartyModel;
import com.ralrevex.orionandroid.viewmodel.watchtv.IStreamModel;

/**
 * The controls shown over live playback, which follow the player's state.
 */
public interface ILinearPlayerOverlay {

    void makeVisible();

    void makeInvisible();

    void onPlaybackInited(String title);

    void onPlaybackError();

    void onPlayerBufferingStarted();

    void onPlayerBufferingEnded();

    void onPlayerPaused();

    void onPlayerPlaybackStarted();

    /**
     * The channel plays in another app; the listener opens it.
     */
    void onThirdPartyAppChannel(IThirdPartyModel thirdPartyModel, View.OnClickListener onClickListener);

    void setLiveStreamModel(IStreamModel liveStreamModel);

    void setTrickPlayEventListener(TrickplayView.EventListener listener);
}
