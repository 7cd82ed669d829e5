package com.ralrevex.orionandroid.ui.playernew;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ralrevex.orionandroid.player.PlaybackException;
import com.ralrevex.orionandroid.ui.player.PlayerViewErrorModel;
import com.ralrevex.orionandroid.ui.titlecard.episodepicker.IEpisodePickerState;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionPlayerParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.ParentalRatingDescription;

/**
 * The player screen as the player presenters see it: its activity, the view the video is drawn
 * in, the action bar, the controls and the error screen.
 */
public interface IPlayerView extends IView {

    FragmentActivity getActivity();

    /**
     * The view the player draws the video into.
     */
    View getPlayerView();

    void close();

    void close(@Nullable PlaybackException exception);

    void changeOrientation(int orientation);

    void exitFromPipMode();

    void showActionBar();

    void hideActionBar();

    void updateActionBarMenuItems();

    void addViewIntoToolbar(View view, ViewGroup.LayoutParams layoutParams);

    void updatePlaybackControls(View controlsView);

    void updateRemoteControl(ICompanionPlayerParams params);

    void showError(PlayerViewErrorModel errorModel);

    /**
     * Asks whether to stream over mobile data; playback resumes at the position if allowed.
     */
    void show3GStreamingDialog(long position);

    void hideError();

    void showGuidanceNotification(@Nullable ParentalRatingDescription description);

    void onEpisodePickerStateUpdated(@Nullable IEpisodePickerState state);

    void registerBroadcastReceiver(BroadcastReceiver receiver, IntentFilter filter);

    void unregisterBroadcastReceiver(BroadcastReceiver receiver);
}
