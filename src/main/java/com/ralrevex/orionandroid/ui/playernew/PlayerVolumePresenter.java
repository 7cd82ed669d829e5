/*
 * Wires device volume and headset events into a player screen. onStart builds the volume helper
 * and the headset helper. attachView adds a volume bar to the player toolbar, but only on large
 * configurations, and routes the bar's gestures into the volume helper, which reports changes back
 * to the bar. onResume and onPause register and unregister the headset receiver, onDestroy tears
 * it down, and onStop stops playback. The volume methods use the helper created in onStart, so
 * onStart must run before them.
 */
package com.ralrevex.orionandroid.ui.playernew;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.horizon.ui.player.VolumeControlView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.ui.base.helper.HeadsetHelper;
import com.ralrevex.orionandroid.ui.player.VolumeHelper;
import com.ralrevex.orionandroid.ui.player.model.PlayerRestoreInstanceModel;

final class PlayerVolumePresenter implements VolumePresenter {
    private final IPlayerPresenter playerPresenter;
    private final PlaybackController playerControls;
    VolumeControlView volumeControlView;
    VolumeHelper volumeHelper;
    private HeadsetHelper headsetHelper;
    private final Context context;

    PlayerVolumePresenter(
            IPlayerPresenter playerPresenter,
            PlaybackController playerControls, Context context
    ) {
        this.playerPresenter = playerPresenter;
        this.playerControls = playerControls;
        this.context = context;
    }

    @Override
    public final void refreshVolume() {
        volumeHelper.updateCurrentVolume();
    }

    @Override
    public final void increaseVolume() {
        // Steps the volume up by one unit, and decreaseVolume passes -1 for one step down.
        volumeHelper.updateState(1);
    }

    @Override
    public final void decreaseVolume() {
        volumeHelper.updateState(-1);
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {

    }

    @Override
    public final void onKeyUp(int keyCode, KeyEvent event) {
    }

    @Override
    public final void onPause() {
        // The helper is null before onStart and after onDestroy, so pausing outside that window
        // does nothing.
        if (headsetHelper != null) {
            headsetHelper.unregisterHeadsetReceiver();
        }
    }

    @Override
    public final void onUserInteraction() {
    }

    @Override
    public final void onResume() {
        if (headsetHelper != null) {
            headsetHelper.registerHeadsetReceiver();
        }
    }

    @Override
    public final void onDestroy() {
        if (headsetHelper != null) {
            headsetHelper.onDestroy();
            // Clearing the reference turns later onPause and onResume calls into no-ops until
            // onStart creates a new helper.
            headsetHelper = null;
        }
    }

    @Override
    public final void onStop() {
        this.playerControls.stopPlayback();
    }

    @Override
    public final void attachView(IView playerViewNew2) {
        ViewGroup root = playerViewNew2.getView();
        // On other configurations no control view is created, and the listener set in onStart
        // drops volume updates.
        if (HorizonConfig.getInstance().isLarge()) {
            // Only the root's context is used here, because the view itself is placed in the
            // player presenter's toolbar below.
            volumeControlView = new VolumeControlView(root.getContext());

            volumeControlView.setControlListener(new VolumeControlView.IVolumeControlListener() {
                @Override
                public void onVolumeIconClicked(int location) {
                    volumeHelper.toggle(location);
                }

                @Override
                public void onVolumeRewinding(int progress) {
                    volumeHelper.rewinding(progress);
                }

                @Override
                public void onVolumeRewindedInto(int progress) {
                    volumeHelper.rewindTo(progress);
                }
            });

            volumeControlView.setWidthForSeekBar(volumeControlView.getResources()
                    .getDimensionPixelSize(R.dimen.player_volume_seek_bar_size));

            // The third LayoutParams argument is the LinearLayout weight, 17, which sets this
            // view's share of toolbar width among the other weighted children.
            playerPresenter.getPlayerView().addViewIntoToolbar(volumeControlView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    17));
        }
    }

    @Override
    public final void onRestoreInstanceState(PlayerRestoreInstanceModel source) {

    }

    @Override
    public final void onSaveInstanceState(PlayerRestoreInstanceModel.Builder outModel) {

    }

    @Override
    public final void onStart() {
        volumeHelper = new VolumeHelper(context, new VolumeHelper.IVolumeListener() {
            @Override
            public void onVolumeUpdated(boolean isMuted, long volume, long maxVolume) {
                // Skips updates when attachView has not created a control view, either because the
                // configuration is not large or because attachView has not run yet.
                if (volumeControlView == null) {
                    return;
                }

                volumeControlView.updateVolumeControls(isMuted, volume, maxVolume);
            }
        });

        // Headset buttons map onto playback commands, and plug and unplug events pass 1 or 0 to
        // the volume helper's location.
        headsetHelper = new HeadsetHelper(ContextHolder.get(), new HeadsetHelper.IHeadsetEventListener() {
            @Override
            public void onToggleEvent() {
                playerControls.togglePlayback();
            }

            @Override
            public void onUnplugged() {
                if (volumeHelper != null) {
                    volumeHelper.updateLocation(0);
                }
            }

            @Override
            public void onPauseEvent() {
                // A headset pause both pauses and releases the player, while the toggle event only
                // toggles playback.
                playerControls.pausePlayback();
                playerControls.releasePlayer();
            }

            @Override
            public void onPlayEvent() {
                playerControls.startPlayback();
            }

            @Override
            public void onPlugged() {
                if (volumeHelper != null) {
                    volumeHelper.updateLocation(1);
                }
            }
        });
    }
}
