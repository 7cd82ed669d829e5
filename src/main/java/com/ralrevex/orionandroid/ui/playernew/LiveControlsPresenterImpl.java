package com.ralrevex.orionandroid.ui.playernew;

import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.cq5.features.FeatureProvider;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.cq5.JcrContent;
import com.ralrevex.orionandroid.model.cq5.features.MostWatchedOnDevice;
import com.ralrevex.orionandroid.viewmodel.mymostwatched.editor.IWatchSessionEditor;
import com.ralrevex.orionandroid.viewmodel.mymostwatched.editor.WatchSessionEditor;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;

import kotlin.Unit;

import org.koin.java.KoinJavaComponent;

/**
 * Controls of live playback. The seek bar spans the current programme, from its start to its end,
 * and its secondary progress is the live position (now, in server time). On a channel (type 0)
 * whose programme has replay, the start-over button or a seek back in the window restarts the
 * programme as a listing playback at that offset; in such a started-over programme a seek moves
 * within the window up to the live position, and the button goes back to the channel. A channel
 * watched is kept as a watch session of the active profile (the most watched channels on this
 * device), as the MostWatchedOnDevice feature sets it.
 */
final class LiveControlsPresenterImpl extends BaseControlsPresenterImpl {

    /**
     * The details are reloaded this long after the programme ends, so the next one is shown.
     */
    private static final long NEXT_PROGRAMME_DELAY_MILLIS = 1000L;

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };
    private boolean canStartOver;

    private static final IWatchSessionEditor WATCH_SESSIONS = new WatchSessionEditor();
    private final Runnable watchSessionRunnable = new Runnable() {
        @Override
        public void run() {
            keepWatchSession();
        }
    };
    private boolean watchSessionSaved;

    LiveControlsPresenterImpl(IPlayerPresenter<IPlayerView> playerPresenter, Lifecycle lifecycle, PlayerParams params,
                              PlayerPresenterImpl.PlayerEvents events, IPlaybackControlsListener controlsListener) {
        super(playerPresenter, lifecycle, params, events, controlsListener);
    }

    private boolean isChannel() {
        return params.getType() == 0;
    }

    @Override
    public void attachView(IView view) {
        super.attachView(view);
        startOverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChannel()) {
                    startOver(0);
                } else {
                    backToLive();
                }
            }
        });
    }

    /**
     * The screen is back: once the channel has played for the feature's addition delay, its watch
     * session is saved, then lengthened each update period while the screen stays.
     */
    @Override
    public void onResumeSessionTracking() {
        handler.removeCallbacks(watchSessionRunnable);
        watchSessionSaved = false;
        if (isChannel() && mostWatchedOnDevice().isEnabled()) {
            handler.postDelayed(watchSessionRunnable, mostWatchedOnDevice().getChannelAdditionDelay());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(watchSessionRunnable);
    }

    private static MostWatchedOnDevice mostWatchedOnDevice() {
        JcrContent settings = HorizonConfig.getInstance().getCq5().getJcrContent();
        return FeatureProvider.get(settings == null ? null : settings.getFeatures(), MostWatchedOnDevice.class);
    }

    private void keepWatchSession() {
        MostWatchedOnDevice feature = mostWatchedOnDevice();
        String profileId = KoinJavaComponent.<IActiveVirtualProfileHolder>get(IActiveVirtualProfileHolder.class).getActiveProfileId();
        if (watchSessionSaved) {
            WATCH_SESSIONS.update(profileId, params.getId(), feature.getWatchSessionUpdatePeriod(), () -> Unit.INSTANCE);
        } else {
            WATCH_SESSIONS.save(profileId, params.getId(), feature.getChannelAdditionDelay(), () -> Unit.INSTANCE);
            watchSessionSaved = true;
        }
        if (feature.getWatchSessionUpdatePeriod() > 0) {
            handler.postDelayed(watchSessionRunnable, feature.getWatchSessionUpdatePeriod());
        }
    }

    @Override
    void onDetailsLoaded(ITitleCardDetailsModel model) {
        canStartOver = model.isReplayAvailable() && StringUtil.isNotEmpty(model.getListingIdAsString());
        if (isChannel()) {
            startOverButton.setText(R.string.PLAYER_ACTION_STARTOVER);
            startOverButton.setVisibility(canStartOver ? View.VISIBLE : View.GONE);
            seekBar.setEnabled(canStartOver);
        } else {
            startOverButton.setText(R.string.BACK_TO_LIVE);
            startOverButton.setVisibility(StringUtil.isNotEmpty(model.getStationId()) ? View.VISIBLE : View.GONE);
        }
        handler.removeCallbacks(refreshRunnable);
        Long endTime = model.getEndTime();
        if (isChannel() && endTime != null) {
            long untilEnd = endTime - IServerTime.Impl.get().getServerTime();
            handler.postDelayed(refreshRunnable, Math.max(0, untilEnd) + NEXT_PROGRAMME_DELAY_MILLIS);
        }
        showProgress(playerPresenter.getCurrentPosition(), 0);
    }

    /**
     * The live position within the programme, or -1 while its window is unknown.
     */
    private long getLiveOffset() {
        ITitleCardDetailsModel model = detailsModel;
        if (model == null || model.getStartTime() == null || model.getEndTime() == null) {
            return -1;
        }
        long now = IServerTime.Impl.get().getServerTime();
        return Math.max(0, Math.min(now, model.getEndTime()) - model.getStartTime());
    }

    @Override
    void showProgress(long currentPosition, long duration) {
        long liveOffset = getLiveOffset();
        if (liveOffset < 0) {
            positionView.setText(formatTime(currentPosition));
            return;
        }
        long window = detailsModel.getEndTime() - detailsModel.getStartTime();
        long position = isChannel() ? liveOffset : Math.min(currentPosition, liveOffset);
        seekBar.setMax((int) window);
        seekBar.setSecondaryProgress((int) liveOffset);
        seekBar.setProgress((int) position);
        positionView.setText(formatTime(position));
        durationView.setText(formatTime(window));
    }

    /**
     * Seeks stay within the window, before the live position. On a channel only a programme with
     * replay can be sought; else the bar goes back to the live position.
     */
    @Override
    void onSeekTo(int progress) {
        long liveOffset = getLiveOffset();
        if (liveOffset < 0) {
            return;
        }
        long target = Math.min(progress, liveOffset);
        if (isChannel()) {
            if (canStartOver && target < liveOffset) {
                startOver(target);
            } else {
                showProgress(0, 0);
            }
        } else if (target >= liveOffset) {
            backToLive();
        } else {
            playerPresenter.setCurrentPosition(target);
        }
    }

    /**
     * Plays the current programme from the offset, keeping the live controls.
     */
    private void startOver(long offset) {
        if (!canStartOver) {
            return;
        }
        playerPresenter.startPlayback(PlayerParams.builder()
                .setType(1)
                .setId(detailsModel.getListingIdAsString())
                .setAssetType(params.getAssetType())
                .setOffset(offset)
                .setPlayerControlType(0)
                .build());
    }

    private void backToLive() {
        ITitleCardDetailsModel model = detailsModel;
        if (model == null || StringUtil.isEmpty(model.getStationId())) {
            return;
        }
        playerPresenter.startPlayback(PlayerParams.builder()
                .setType(0)
                .setId(model.getStationId())
                .setAssetType(params.getAssetType())
                .setPlayerControlType(0)
                .build());
    }
}
