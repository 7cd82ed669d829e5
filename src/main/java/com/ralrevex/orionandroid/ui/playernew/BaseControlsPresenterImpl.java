/*
 * Shared base for the player's control presenters. attachView inflates the controls and wires the
 * play/pause, tap and seek bar handlers; onStart triggers the first refresh, which loads the
 * details and then the playback item, or a stored downloaded model, and forwards each to
 * PlayerEvents. Playback callbacks from the player presenter set the playing and buffering state,
 * and the auto-hide timer on the main-thread handler depends on that state. Subclasses supply
 * onSeekTo and showProgress, and may hook onDetailsLoaded.
 */
package com.ralrevex.orionandroid.ui.playernew;

import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.IThirdPartyModel;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.asset.VideoAssetType;
import com.ralrevex.orionandroid.offline.model.OfflinePlayerExecutable;
import com.ralrevex.orionandroid.ui.player.model.PlayerRestoreInstanceModel;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.player.IVodPlayerModel;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.ITitleCardViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.DetailsParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

/**
 * What the live and on-demand controls share: the controls view (title, play/pause, seek bar,
 * buffering), showing and hiding it, and loading the title card details and then the playback
 * item that the params name. Loaded data goes to the player presenter through PlayerEvents, on
 * the main thread and only while the screen's lifecycle is not destroyed.
 */
abstract class BaseControlsPresenterImpl implements ControlsPresenter {

    /**
     * Controls hide this long after the last interaction while playback runs.
     */
    private static final long HIDE_DELAY_MILLIS = 5000L;

    /**
     * Package-private so subclasses can reach the player presenter, params, events, handler and
     * views.
     */
    final IPlayerPresenter<IPlayerView> playerPresenter;
    final PlayerParams params;
    private final Lifecycle lifecycle;
    final PlayerPresenterImpl.PlayerEvents events;
    private final IPlaybackControlsListener controlsListener;
    /**
     * Main-thread handler for the auto-hide timer and for delivering loaded results.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted by scheduleHide and removed by hideControls, a seek drag, onPause, onStop and the
     * teardown calls.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    private View controlsView;
    private View controlsBar;
    private View bufferingView;
    private ImageButton playPauseButton;
    TextView titleView;
    TextView positionView;
    TextView durationView;
    SeekBar seekBar;
    Button startOverButton;
    private Button thirdPartyButton;

    /**
     * Null until details arrive from either load path.
     */
    @Nullable
    ITitleCardDetailsModel detailsModel;
    private ICall<ITitleCardDetailsModel> detailsCall;
    private ICall<IPlaybackItem> playbackCall;
    private ICall<IVodPlayerModel> downloadedCall;
    /**
     * Set by refresh so that onStart loads only once.
     */
    private boolean loadRequested;
    /**
     * Tracks the last playback callback; scheduleHide reads it.
     */
    private boolean playing;
    /**
     * Remembers bar visibility so that the listener hears only real changes.
     */
    private boolean controlsVisible;
    /**
     * While a coachmark is up, showControls does nothing.
     */
    private boolean coachmarkShown;
    /**
     * True while the user drags the seek bar; progress updates and auto-hide wait for the drag to
     * end.
     */
    boolean seeking;

    BaseControlsPresenterImpl(IPlayerPresenter<IPlayerView> playerPresenter, Lifecycle lifecycle, PlayerParams params,
                              PlayerPresenterImpl.PlayerEvents events, IPlaybackControlsListener controlsListener) {
        this.playerPresenter = playerPresenter;
        this.lifecycle = lifecycle;
        this.params = params;
        this.events = events;
        this.controlsListener = controlsListener;
    }

    /**
     * The seek bar was let go at this progress.
     */
    abstract void onSeekTo(int progress);

    /**
     * Shows the progress; the seek bar is left alone while the user drags it.
     */
    abstract void showProgress(long currentPosition, long duration);

    /**
     * Called once the details of the item arrive, before they go to the player presenter.
     */
    void onDetailsLoaded(ITitleCardDetailsModel model) {
    }

    @Override
    public void attachView(IView view) {
        ViewGroup parent = view.getView();
        // Inflated without attaching it to the parent; callers get it through getControlsView.
        controlsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_player_controls, parent, false);
        controlsBar = controlsView.findViewById(R.id.player_controls_bar);
        bufferingView = controlsView.findViewById(R.id.player_controls_buffering);
        titleView = controlsView.findViewById(R.id.player_controls_title);
        positionView = controlsView.findViewById(R.id.player_controls_position);
        durationView = controlsView.findViewById(R.id.player_controls_duration);
        seekBar = controlsView.findViewById(R.id.player_controls_seek_bar);
        startOverButton = controlsView.findViewById(R.id.player_controls_start_over);
        thirdPartyButton = controlsView.findViewById(R.id.player_controls_third_party);
        playPauseButton = controlsView.findViewById(R.id.player_controls_play_pause);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        // A tap on the video toggles the controls.
        controlsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlsVisible) {
                    hideControls();
                } else {
                    showControls();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags change the position text here, showing the time under the thumb
                // before any seek.
                if (fromUser) {
                    positionView.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seeking = true;
                // A pending hide is cancelled so the bar stays during the drag.
                handler.removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Cleared before scheduleHide, which would otherwise skip posting the hide.
                seeking = false;
                onSeekTo(bar.getProgress());
                scheduleHide();
            }
        });
        // Calls made before attachView return early in showControls, so the bar first shows here.
        showControls();
    }

    @Override
    public View getControlsView() {
        return controlsView;
    }

    @Nullable
    @Override
    public View getAnchorCutoutView() {
        return controlsBar;
    }

    /**
     * Loads the details, then the playback item, anew.
     */
    @Override
    public void refresh() {
        // Set even for the offline path, so a later onStart does not start a second load.
        loadRequested = true;
        // Earlier calls are unsubscribed and cleared before new ones start.
        cancelCalls();
        if (params.getIsOffline()) {
            loadDownloaded();
            return;
        }
        final ITitleCardViewModelFactory factory = IViewModelFactory.Impl.get().getTitleCardViewModelFactory();
        detailsCall = createDetailsCall(factory, DetailsParams.builder().setId(params.getId()).build());
        // The playback item is requested only from inside this callback, so it loads after the
        // details succeed; a details error goes to onPlaybackFailed and no playback call is made.
        detailsCall.enqueueAutoUnsubscribe(new MainThreadUpdate<ITitleCardDetailsModel>() {
            @Override
            void onLoaded(ITitleCardDetailsModel model) {
                detailsModel = model;
                titleView.setText(model.getTitle());
                // Subclass hook first, then the player presenter, then the playback load.
                onDetailsLoaded(model);
                events.onTitleCardDetailsLoaded(model);
                loadPlaybackItem(factory);
            }
        });
    }

    /**
     * A downloaded item: its details and its playback item (the local copy) come together from
     * what the download stored.
     */
    private void loadDownloaded() {
        downloadedCall = ICallBuilder.Impl.newInstance(new OfflinePlayerExecutable(params)).build();
        downloadedCall.enqueueAutoUnsubscribe(new MainThreadUpdate<IVodPlayerModel>() {
            @Override
            void onLoaded(IVodPlayerModel model) {
                // No stored model means the item is not downloaded, reported as a playback
                // failure.
                if (model == null) {
                    events.onPlaybackFailed(new IllegalStateException("Not downloaded: " + params.getId()));
                    return;
                }
                detailsModel = model.getTitleCardDetailsModel();
                titleView.setText(detailsModel.getTitle());
                onDetailsLoaded(detailsModel);
                events.onTitleCardDetailsLoaded(detailsModel);
                // The playback item comes from the same model, so no second call is made.
                events.onPlaybackItemLoaded(model.getPlaybackItem());
            }
        });
    }

    /**
     * Stored so cancelCalls can drop it.
     */
    private void loadPlaybackItem(ITitleCardViewModelFactory factory) {
        playbackCall = createPlaybackCall(factory);
        playbackCall.enqueueAutoUnsubscribe(new MainThreadUpdate<IPlaybackItem>() {
            @Override
            void onLoaded(IPlaybackItem item) {
                events.onPlaybackItemLoaded(item);
            }
        });
    }

    /**
     * Details by what the params' type names: 0 a station, 1 and 3 a listing, 4 a media item,
     * 5 an nDVR recording, 6 a local recording.
     */
    private ICall<ITitleCardDetailsModel> createDetailsCall(ITitleCardViewModelFactory factory, DetailsParams detailsParams) {
        // Any other type, such as 2, throws UnsupportedOperationException from refresh, on the
        // calling thread.
        switch (params.getType()) {
            case 0:
                return factory.getStationDetailsModel(detailsParams);
            case 1:
            case 3:
                return factory.getListingDetailsModel(detailsParams);
            case 4:
                return factory.getMediaItemDetailsModel(detailsParams);
            case 5:
                return factory.getListingDetailsModelByNdvrRecordingId(detailsParams);
            case 6:
                return factory.getTitleCardDetailsModel(5, detailsParams);
            default:
                throw new UnsupportedOperationException("unknown playback type " + params.getType());
        }
    }

    private ICall<IPlaybackItem> createPlaybackCall(ITitleCardViewModelFactory factory) {
        // The params' asset type wins; the configured default covers null.
        VideoAssetType assetType = params.getAssetType() != null ? params.getAssetType() : HorizonConfig.getInstance().getVideoAssetType();
        String id = params.getId();
        int mode = params.getMode();
        long offset = params.getOffset();
        switch (params.getType()) {
            case 0:
                // Station playback takes no mode or offset; the other types pass both.
                return factory.getStationPlaybackExecutable(id, assetType);
            case 1:
            case 3:
                return factory.getListingPlaybackExecutable(id, assetType, mode, offset);
            case 4:
                return factory.getMediaItemPlaybackExecutable(id, assetType, mode, offset);
            case 5:
                return factory.getNdvrPlaybackExecutable(id, assetType, mode, offset);
            case 6:
                return factory.getLocalRecordingPlaybackByLocalRecordingIdExecutable(id, assetType, mode, offset);
            default:
                throw new UnsupportedOperationException("unknown playback type " + params.getType());
        }
    }

    private void cancelCalls() {
        // Each call is cleared after unsubscribing, so a second cancel skips it.
        if (detailsCall != null) {
            detailsCall.unsubscribeAll();
            detailsCall = null;
        }
        if (playbackCall != null) {
            playbackCall.unsubscribeAll();
            playbackCall = null;
        }
        if (downloadedCall != null) {
            downloadedCall.unsubscribeAll();
            downloadedCall = null;
        }
    }

    private void togglePlayback() {
        // The choice follows the player's own state, not the playing field.
        if (playerPresenter.isPlaying()) {
            playerPresenter.pausePlayer();
        } else {
            playerPresenter.resumePlayer();
        }
        // Restarts the hide timer from this interaction.
        scheduleHide();
    }

    void showControls() {
        // Before attachView, or while a coachmark shows, nothing happens.
        if (coachmarkShown || controlsView == null) {
            return;
        }
        controlsBar.setVisibility(View.VISIBLE);
        // Repeated calls only restart the timer; onVisible fires once per hidden-to-shown change.
        if (!controlsVisible) {
            controlsVisible = true;
            controlsListener.onVisible();
        }
        scheduleHide();
    }

    void hideControls() {
        // The timer goes first, even when no view exists yet.
        handler.removeCallbacks(hideRunnable);
        if (controlsView == null) {
            return;
        }
        controlsBar.setVisibility(View.GONE);
        if (controlsVisible) {
            controlsVisible = false;
            controlsListener.onInvisible();
        }
    }

    /**
     * Only running playback hides the controls by itself.
     */
    private void scheduleHide() {
        handler.removeCallbacks(hideRunnable);
        // Example: paused playback posts nothing, so the bar stays until the user hides it.
        if (playing && !seeking) {
            handler.postDelayed(hideRunnable, HIDE_DELAY_MILLIS);
        }
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        // Callbacks may arrive before attachView; the field still updates.
        if (playPauseButton != null) {
            playPauseButton.setImageResource(playing ? R.drawable.ic_player_pause : R.drawable.ic_player_play);
            playPauseButton.setContentDescription(playPauseButton.getResources().getString(playing ? R.string.ACCESSIBILITY_PAUSE : R.string.ACCESSIBILITY_PLAY));
        }
    }

    private void setBuffering(boolean buffering) {
        if (bufferingView != null) {
            bufferingView.setVisibility(buffering ? View.VISIBLE : View.GONE);
        }
    }

    static String formatTime(long millis) {
        // Negatives clamp to 0 and milliseconds become seconds: 125000 gives 125 seconds, shown as
        // 02:05.
        return DateUtils.formatElapsedTime(Math.max(0, millis) / 1000);
    }

    @Override
    public boolean onBackButtonPressed() {
        // The back press is never consumed here.
        return false;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        showControls();
    }

    @Override
    public void onCoachmarkShowed() {
        hideControls();
        // Set after hiding; showControls checks it, so the bar stays hidden until
        // onCoachmarkHided.
        coachmarkShown = true;
    }

    @Override
    public void onCoachmarkHided() {
        // Cleared first, or showControls would return at once.
        coachmarkShown = false;
        showControls();
    }

    @Override
    public void onPlaybackInited(String playbackId) {
        showControls();
    }

    @Override
    public void onPlaybackStarted() {
        setBuffering(false);
        // Playing is set before scheduleHide, so this start posts the hide.
        setPlaying(true);
        scheduleHide();
    }

    @Override
    public void onPlaybackPaused() {
        // With playing false, showControls posts no hide, so paused controls stay up.
        setPlaying(false);
        showControls();
    }

    @Override
    public void onPlaybackStopped() {
        setBuffering(false);
        setPlaying(false);
    }

    @Override
    public void onPlaybackCompleted() {
        setPlaying(false);
        showControls();
    }

    @Override
    public void onPlayBackCompletedAndStopped() {
        setBuffering(false);
        setPlaying(false);
        showControls();
    }

    @Override
    public void onPlaybackError() {
        setBuffering(false);
        setPlaying(false);
        showControls();
    }

    @Override
    public void onPlaybackBufferingStarted() {
        // Only the buffering view changes; the playing state and timer stay as they are.
        setBuffering(true);
    }

    @Override
    public void onPlaybackBufferingEnded() {
        setBuffering(false);
    }

    @Override
    public void onProgressUpdated(long currentPosition, long duration) {
        // Ignored during a drag so the thumb is not moved under the finger.
        if (!seeking) {
            showProgress(currentPosition, duration);
        }
    }

    @Override
    public void onResumeSessionTracking() {
    }

    @Override
    public void onBeforePlaybackTypeUpdated() {
        cancelCalls();
        // A null token removes every posted callback, including results from MainThreadUpdate and
        // the hide timer.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * This presenter is replaced: its view leaves the screen.
     */
    @Override
    public void onPlaybackTypeUpdated() {
        // Detached only if it is still in a parent; otherwise nothing changes.
        if (controlsView != null && controlsView.getParent() instanceof ViewGroup) {
            ((ViewGroup) controlsView.getParent()).removeView(controlsView);
        }
    }

    @Override
    public void onAfterPlaybackTypeUpdated() {
        // Shows the bar again after a type switch, as onBeforePlaybackTypeUpdated cleared the hide
        // timer.
        showControls();
    }

    /**
     * The channel plays in another app: the seek controls give way to a button that opens it.
     */
    @Override
    public void onThirdPartyAppChannel(IThirdPartyModel model, View.OnClickListener clickListener) {
        titleView.setText(model.getMessage());
        thirdPartyButton.setText(model.getLabel());
        thirdPartyButton.setOnClickListener(clickListener);
        thirdPartyButton.setVisibility(View.VISIBLE);
        ((View) seekBar.getParent()).setVisibility(View.GONE);
        setBuffering(false);
        showControls();
    }

    @Override
    public void onStart() {
        // Later starts, after onStop, keep the loaded data; only refresh loads again.
        if (!loadRequested) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        showControls();
    }

    @Override
    public void onPause() {
        // Pausing stops the timer; onResume shows the bar and restarts it.
        handler.removeCallbacks(hideRunnable);
    }

    @Override
    public void onStop() {
        handler.removeCallbacks(hideRunnable);
    }

    @Override
    public void onDestroy() {
        cancelCalls();
        // Unsubscribing and clearing the handler keep late results and the hide timer from running
        // after destruction; isAlive checks the lifecycle as well.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onUserInteraction() {
        showControls();
    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {
        // Play/pause toggles; play and pause map directly; any other key only shows the controls.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                togglePlayback();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                playerPresenter.resumePlayer();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                playerPresenter.pausePlayer();
                break;
            default:
                showControls();
                break;
        }
    }

    /**
     * Picture-in-picture shows the video alone.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        if (isInPictureInPictureMode) {
            hideControls();
        } else {
            showControls();
        }
    }

    @Override
    public void onRestoreInstanceState(PlayerRestoreInstanceModel model) {
        // Shows the saved position against the player's current duration; onSaveInstanceState adds
        // nothing to the builder.
        showProgress(model.getPosition(), playerPresenter.getDuration());
    }

    @Override
    public void onSaveInstanceState(PlayerRestoreInstanceModel.Builder builder) {
    }

    /**
     * Hands a result to the main thread while the screen lives; errors go to onPlaybackFailed.
     */
    abstract class MainThreadUpdate<Model> implements IAliveUpdate<Model> {

        abstract void onLoaded(Model model);

        @Override
        public boolean isAlive() {
            // Alive in every lifecycle state but DESTROYED.
            return lifecycle.getCurrentState() != Lifecycle.State.DESTROYED;
        }

        @Override
        public void onResult(final Model model) {
            // Posted to the main thread and checked again when run, as the screen may be destroyed
            // in between.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAlive()) {
                        onLoaded(model);
                    }
                }
            });
        }

        @Override
        public void onError(final Throwable e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAlive()) {
                        // A failure of any of the three calls ends up here.
                        events.onPlaybackFailed(e);
                    }
                }
            });
        }
    }
}
