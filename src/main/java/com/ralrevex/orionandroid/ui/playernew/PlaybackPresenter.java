/*
 * Connects a player view to an OrionPlayer and routes every playback command and player event
 * between them. The constructor builds an error handler, registers listeners on a composite event
 * listener, creates the player through a factory with a license provider and a heartbeat listener,
 * and connects it. Player events come back through three listener objects: one reports license and
 * playback errors, one supplies heartbeat timing and handles heartbeat errors, and one forwards
 * lifecycle events to the IPlaybackListener while arming or cancelling buffering timeouts and
 * sending tracking. They share the current item, tracking bundle, saved position and the flags
 * that decide when bookmarks are written. showControls releases the player and listeners, after
 * which the commands that check for a player do nothing.
 */
package com.ralrevex.orionandroid.ui.playernew;

import android.os.Handler;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.obteria.activecloak.future.FutureObteriaHelper;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.player.ExternalPlaybackException;
import com.ralrevex.orionandroid.player.LicenseProvider;
import com.ralrevex.orionandroid.player.OrionPlayer;
import com.ralrevex.orionandroid.player.OrionPlayerFactory;
import com.ralrevex.orionandroid.player.PlaybackException;
import com.ralrevex.orionandroid.player.conviva.IConvivaClient;
import com.ralrevex.orionandroid.player.impl.DefaultLicenseProvider;
import com.ralrevex.orionandroid.player.impl.listeners.HeartbeatPlayerEventListener;
import com.ralrevex.orionandroid.player.impl.listeners.OnLicenseAcquireErrorListener;
import com.ralrevex.orionandroid.player.impl.listeners.OrionPlayerEventListeners;
import com.ralrevex.orionandroid.player.language.ILanguageProvider;
import com.ralrevex.orionandroid.player.model.PlayerErrorMetadata;
import com.ralrevex.orionandroid.player.model.PlayerErrors;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.model.bundle.IPlayerTrackingBundle;
import com.ralrevex.orionandroid.ui.player.liveplayer.PlayerEventAdapter;
import com.ralrevex.orionandroid.utils.PlayerUtils;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.bookmarks.editor.IBookmarkEditor;
import com.ralrevex.orionandroid.viewmodel.player.IPlaybackRecording;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * This class is intended to hide all playback related logic from view, meaning that it performs all calls to player.
 */
final class PlaybackPresenter implements PlaybackController {

    private final IPlayerView playerView;
    private final IPlaybackListener playbackListener;
    /**
     * Resolved from Koin only on the first getValue call, which happens only when a bookmark is
     * written.
     */
    private final Lazy<IBookmarkEditor> bookmarkEditor = KoinJavaComponent.inject(IBookmarkEditor.class);
    private final ILgiTracker tracker = ILgiTracker.Impl.get();
    /**
     * Holds a Handler and two buffering-timeout runnables, and passes PlayerError models on to the
     * playback listener's onPlaybackError.
     */
    private final LocalPlayerErrorHandler errorHandler;
    private final DefaultLicenseProvider licenseProvider;
    private final IViewModelFactory viewModelFactory;
    /**
     * Assigned in the constructor and cleared by showControls; methods copy it into a local
     * variable before checking it for null.
     */
    @Nullable
    private OrionPlayer player;
    private IPlayerTrackingBundle trackingBundle;
    private IPlaybackItem playbackItem;
    /**
     * Set only by onBitrateChanged and cleared by stopPlayback and restartPlayback; bookmarks are
     * written only while it is true.
     */
    private boolean playbackActive;
    /**
     * Set when media starts before a tracking bundle is known, so setTrackingBundle can send the
     * deferred play event.
     */
    private boolean pendingPlayTracking;
    /**
     * Stops a second "stopped" bookmark for the same item; playItem resets it.
     */
    private boolean stopSaved;
    /**
     * When true, stopPlayback skips the stopped bookmark; playItem and stopPlayback reset it.
     */
    private boolean fatalError;
    /**
     * Position captured by playNextItem when an error is about to end the session;
     * getResumePosition prefers it whenever it is non-zero.
     */
    private long savedPosition;
    /**
     * Cached result of getLicenseErrorListener; showControls clears it.
     */
    private LicenseProvider.IOnLicenseAcquireErrorListener licenseErrorListener;

    /**
     * Composite listener handed to the player; these overrides turn license and playback failures
     * into reports through the license error listener.
     */
    private OrionPlayerEventListeners playerEventListeners = new OrionPlayerEventListeners() {

        @Override
        public void onHttpSendRequestError(long error, IPlaybackItem playbackItem, OrionPlayer source) {
            super.onHttpSendRequestError(error, playbackItem, source);
            LicenseProvider.IOnLicenseAcquireErrorListener errorListener = getLicenseErrorListener();
            if (errorListener != null) {
                // setErrorIfNew keeps any error that was recorded earlier, so the license code
                // (cast to int) is stored only if none was set; handleError then reports whatever
                // is stored.
                errorListener.setErrorIfNew(new PlayerErrorMetadata(PlayerErrors.LICENSE, (int) error));
                errorListener.handleError();
            }
        }

        @Override
        public void onLicenseUpdateFailed(long error, IPlaybackItem playbackItem, OrionPlayer source) {
            super.onLicenseUpdateFailed(error, playbackItem, source);
            LicenseProvider.IOnLicenseAcquireErrorListener errorListener = getLicenseErrorListener();
            if (errorListener != null) {
                errorListener.setErrorIfNew(new PlayerErrorMetadata(PlayerErrors.LICENSE, (int) error));
                errorListener.handleError();
            }
        }

        @Override
        public void onPlaybackError(long errCode, IPlaybackItem playbackItem, OrionPlayer source) {
            playNextItem();//save recording position before closing session.

            super.onPlaybackError(errCode, playbackItem, source);

            LicenseProvider.IOnLicenseAcquireErrorListener errorListener = getLicenseErrorListener();

            // If the listener already holds metadata, for example from an earlier license failure,
            // that error is reported. Otherwise the raw code is sent with streaming level -1 and
            // no exception, which the fallback listener forwards to Conviva and the error handler.
            if (errorListener != null) {
                if (errorListener.isMetadataAvailable()) {
                    errorListener.handleError();
                } else {
                    errorListener.sendError((int) errCode, -1, null);
                }
            }
        }
    };
    /**
     * Takes the heartbeat task, interval and start offset from the current player, and falls back
     * to a null task or the base-class values once the player is gone.
     */
    private HeartbeatPlayerEventListener heartbeatListener = new HeartbeatPlayerEventListener() {

        @Nullable
        @Override
        public Runnable createHeartBeatTask(IPlaybackItem item, HeartbeatPlayerEventListener listener, Handler handler) {
            OrionPlayer player = PlaybackPresenter.this.player;
            if (player == null) {
                return null;
            }
            return player.createHeartBeatRunnable(item, listener, handler);
        }

        @Override
        public Long getHeartBeatInterval() {
            OrionPlayer player = PlaybackPresenter.this.player;
            if (player == null) {
                return super.getHeartBeatInterval();
            }
            return player.getHeartBeatInterval();
        }

        @Override
        public Long getHeartBeatStartOffset() {
            OrionPlayer player = PlaybackPresenter.this.player;
            if (player == null) {
                return super.getHeartBeatStartOffset();
            }
            return player.getHeartBeatStartOffset();
        }

        // Reports the VOD offset derived from the recording rather than the raw player position.
        @Override
        public long getHeartbeatPosition() {
            return getVodOffset();
        }

        @Override
        public void processHeartbeatError(PlayerErrorMetadata errorMetadata) {
            playNextItem();//save recording position before closing session.

            LicenseProvider.IOnLicenseAcquireErrorListener errorListener = getLicenseErrorListener();

            if (errorListener != null) {
                // Unlike setErrorIfNew, setError replaces any error already stored, so the
                // heartbeat error is the one handleError reports.
                errorListener.setError(errorMetadata);
                errorListener.handleError();
            }

            PlayerErrors error = errorMetadata.getError();
            // Only errors of type 2 go to Conviva. fatalError is assigned on every such error, so
            // a type-2 error outside the four listed sets it back to false.
            if (error != null && error.getPlayerErrorType() == 2) {
                IConvivaClient.Impl.getInstance().reportError(errorMetadata.getError().getErrorCode());
                fatalError = error == PlayerErrors.PARENTAL_PIN ||
                        error == PlayerErrors.DEVICE_UNREGISTRED ||
                        error == PlayerErrors.DEVICE_UNREGISTRED_ACTION_LIMIT_REACHED ||
                        error == PlayerErrors.DEVICE_UNREGISTRED_DEVICE_LIMIT_REACHED;
            }
        }

        @Override
        public void onVideoError(int errorCode) {
            // save recording position before closing session.
            playNextItem();

            // The code is sent to both the error handler and Conviva.
            PlayerError model = PlayerError.builder().setCode(errorCode).build();
            errorHandler.proceedPlaybackErrorModel(model);
            IConvivaClient.Impl.getInstance().reportError(errorCode);
        }

        @Override
        public void onPlaybackException(PlaybackException exception, IPlaybackItem item, OrionPlayer source) {
            //save recording position before closing session.
            playNextItem();

            PlayerError model = PlayerError.builder().setCode(exception.getCode()).build();
            errorHandler.proceedPlaybackErrorModel(model);

            // Conviva receives only external playback exceptions; every exception still goes
            // through the error handler.
            if (exception instanceof ExternalPlaybackException) {
                IConvivaClient.Impl.getInstance().reportError(exception.getCode());
            }
        }
    };
    /**
     * Added to the composite listener by playItem. Each lifecycle callback cancels pending
     * buffering timeouts, except onBufferingStart, which arms them.
     */
    private final PlayerEventAdapter playerEventAdapter = new PlayerEventAdapter() {
        @Override
        public void onPlaybackCompletedAndStopped(IPlaybackItem item, OrionPlayer source) {
            playbackListener.onPlaybackCompletedAndStopped();
            errorHandler.cancelBufferingTimeouts();
        }

        @Override
        public void onPlaybackResume(IPlaybackItem item, OrionPlayer source) {
            playbackListener.onPlaybackStarted();
            errorHandler.cancelBufferingTimeouts();
        }

        @Override
        public void onMediaPause(IPlaybackItem item, OrionPlayer source) {
            playbackListener.onPlaybackPaused();
            errorHandler.cancelBufferingTimeouts();
            tracker.trackActionPause(trackingBundle);
        }

        @Override
        public void onPlaybackCompleted() {
            playbackListener.onPlaybackCompleted();
            errorHandler.cancelBufferingTimeouts();
        }

        @Override
        public void onPlaybackPause(IPlaybackItem item, OrionPlayer source) {
            playbackListener.onPlaybackPaused();
            errorHandler.cancelBufferingTimeouts();
            tracker.trackActionPause(trackingBundle);
        }

        @Override
        public void onPlaybackError(long errCode, IPlaybackItem playbackItem, OrionPlayer source) {
            // Here the error model goes to the handler before the position is captured.
            PlayerError model = PlayerError.builder().setCode((int) errCode).build();
            errorHandler.proceedPlaybackErrorModel(model);
            playNextItem();//save recording position before closing session.
        }

        @Override
        public void onPlaybackException(PlaybackException exception, IPlaybackItem item, OrionPlayer source) {
            PlayerError model = PlayerError.builder().setCode(exception.getCode()).build();
            errorHandler.proceedPlaybackErrorModel(model);
            playNextItem();
        }

        @Override
        public void onBitrateChanged() {
            // The first bitrate change marks playback as active, which turns on bookmark saving.
            playbackActive = true;
        }

        @Override
        public void onMediaStarted(IPlaybackItem item, OrionPlayer source) {
            playbackListener.onPlaybackStarted();
            errorHandler.cancelBufferingTimeouts();
            // Without a tracking bundle the play event is deferred until setTrackingBundle
            // supplies one.
            if (trackingBundle != null) {
                tracker.trackActionPlay(trackingBundle);
            } else {
                pendingPlayTracking = true;
            }
        }

        @Override
        public void onPlaybackStopped(IPlaybackItem playbackItem, OrionPlayer source) {
            playbackListener.onPlaybackStopped();
            errorHandler.cancelBufferingTimeouts();
        }

        @Override
        public void onBufferingStart() {
            playbackListener.onPlaybackBufferingStarted();
            LocalPlayerErrorHandler handler = errorHandler;
            // Pending timeouts are removed first, so repeated buffering starts restart the
            // countdown instead of stacking. The short timeout fires after 15 s and the long one
            // after 35 s, unless buffering ends or another event cancels them.
            handler.handler.removeCallbacks(handler.shortBufferingTimeout);
            handler.handler.removeCallbacks(handler.longBufferingTimeout);
            handler.handler.postDelayed(handler.shortBufferingTimeout, 15000L);
            handler.handler.postDelayed(handler.longBufferingTimeout, 35000L);
        }

        @Override
        public void onBufferingEnd(IPlaybackItem playbackItem, OrionPlayer source) {
            playbackListener.onPlaybackBufferingEnded();
            errorHandler.cancelBufferingTimeouts();
        }
    };

    /**
     * Order matters: the error handler must exist before the listeners that report through it, and
     * the license provider must exist before the player is built with it.
     */
    PlaybackPresenter(IPlayerView playerView, final IPlaybackListener playbackListener) {
        this.playerView = playerView;
        this.playbackListener = playbackListener;
        this.errorHandler = new LocalPlayerErrorHandler(new IPlayerErrorListener() {
            @Override
            public void onError(int error, int resultCode, long startPosition) {
                playbackListener.onPlaybackError(error, resultCode, startPosition);
            }
        });
        // Registered in the composite listener and also passed to the factory on its own.
        addEventListener(heartbeatListener);
        addEventListener(new PlayerEventAdapter() {
            @Override
            public void onMediaStarted(IPlaybackItem item, OrionPlayer source) {
                super.onMediaStarted(item, source);
            }
        });
        // licenseProvider is still null here, so getLicenseErrorListener builds the fallback
        // listener and cannot register it; it reaches the provider through this constructor
        // argument instead.
        licenseProvider = new DefaultLicenseProvider(null, getLicenseErrorListener());
        player = OrionPlayerFactory.getOrionPlayer(licenseProvider, playerEventListeners, heartbeatListener, this.playerView.getPlayerView());

        player.connect(PlaybackPresenter.this.playerView.getActivity());
        this.viewModelFactory = IViewModelFactory.Impl.get();
    }

    /**
     * Does nothing after showControls has set the composite listener to null.
     */
    private void addEventListener(OrionPlayer.EventListener eventListener) {
        OrionPlayerEventListeners listeners = playerEventListeners;
        if (listeners != null) {
            listeners.add(eventListener);
        }
    }

    /**
     * A session is closed only when the item has a video model, which supplies the close-session
     * URL.
     */
    private static void closePlaybackSession(OrionPlayer player, IPlaybackItem item) {
        if (player == null
                || item == null
                || item.getVideoModel() == null) {
            return;
        }

        String sessionEndUrl = item.getVideoModel().getClosePlaybackSessionUrl();
        player.closePlaybackSession(sessionEndUrl);
    }

    /**
     * Writes a bookmark only for an active item. Only the bookmark half of the calculated pair is
     * used, and a failed calculation writes nothing.
     */
    private void saveBookmark(String eventDescription) {
        if (playbackItem != null && playbackActive) {
            Pair<IPlaybackRecording, IBookmark> pair = getRecordingBookmark(eventDescription);
            IBookmark bookmark;
            if (pair != null && (bookmark = pair.second) != null) {
                bookmarkEditor.getValue().updateBookmark(bookmark);
            }
        }
    }

    /**
     * Any exception from the synchronous factory call becomes null, so callers skip the bookmark
     * instead of failing.
     */
    @Nullable
    private Pair<IPlaybackRecording, IBookmark> getRecordingBookmark(@Nullable String eventDescription) {
        if (playbackItem == null) {
            return null;
        }
        long resumePosition = getResumePosition();
        try {
            return viewModelFactory.calculatePlaybackRecordingAndExpectedBookmarkCall(playbackItem, resumePosition,
                    getDurationMillis(), eventDescription).execute();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The bundle's duration is treated as seconds and converted to milliseconds: 3600 becomes
     * 3,600,000. Without a bundle it is 0.
     */
    private long getDurationMillis() {
        IPlayerTrackingBundle trackingBundle = this.trackingBundle;
        return trackingBundle == null ? 0 : 1000L * trackingBundle.getDuration();
    }

    /**
     * Tries three sources in order: the cached listener, the provider's listener if it already
     * holds metadata, and finally a new fallback listener that is registered with the provider
     * when one exists.
     */
    private LicenseProvider.IOnLicenseAcquireErrorListener getLicenseErrorListener() {
        if (licenseErrorListener != null) {
            return licenseErrorListener;
        }
        if (licenseProvider != null
                && licenseProvider.getOnLicenseAcquireErrorListener() != null
                && licenseProvider.getOnLicenseAcquireErrorListener().isMetadataAvailable()) {
            licenseErrorListener = licenseProvider.getOnLicenseAcquireErrorListener();
            return licenseErrorListener;
        }
        licenseErrorListener = new OnLicenseAcquireErrorListener() {
            @Override
            public void sendError(int errorCode, long streamingLevel, PlaybackException exception) {
                // An exception's own code takes precedence over the passed code; the streaming
                // level travels as the additional parameter.
                if (exception != null) {
                    errorCode = exception.getCode();
                }
                IConvivaClient.Impl.getInstance().reportError(errorCode);
                PlayerError model = PlayerError.builder().setCode(errorCode).setAditionalParam(streamingLevel).build();
                errorHandler.proceedPlaybackErrorModel(model);
            }
        };
        if (licenseProvider != null) {
            licenseProvider.setNewLicenceErrorListener(licenseErrorListener);
        }
        return licenseErrorListener;
    }

    /**
     * stopSaved is set even when the calculation fails, so a stopped bookmark is not attempted
     * again until playItem starts a new item.
     */
    private void saveStoppedBookmark() {
        if (playbackItem != null && playbackActive && !stopSaved) {
            Pair<IPlaybackRecording, IBookmark> pair = getRecordingBookmark("stopped");
            if (pair != null) {
                bookmarkEditor.getValue().clearStreamsAndUpdateBookmark(pair);
            }
            stopSaved = true;
        }
    }

    /**
     * Returns 0 when no recording is calculated or the call throws.
     */
    private long getVodOffset() {
        try {
            IPlaybackRecording recording = viewModelFactory
                    .calculatePlaybackRecordingCall(playbackItem, getResumePosition(), getDurationMillis())
                    .execute();
            return recording == null ? 0 : recording.getVodOffset();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * With savedPosition 0 the live player position is used; with savedPosition 120000 that value
     * is returned whatever the player reports.
     */
    private long getResumePosition() {
        return savedPosition != 0 ? savedPosition : getCurrentPosition();
    }

    @Override
    public void stopPlayback() {
        // A fatal heartbeat error suppresses the stopped bookmark, but the session is still
        // closed.
        if (!fatalError) {
            saveStoppedBookmark();
        }
        OrionPlayer player = this.player;
        if (player != null) {
            closePlaybackSession(player, playbackItem);
            player.closeCommon();
            player.cleanupConvivaSession();
        }
        playbackActive = false;
        fatalError = false;
    }

    @Override
    public void seekTo(int startPos) {
        OrionPlayer player = this.player;
        if (player != null) {
            closePlaybackSession(player, playbackItem);
            player.closeCommon();
            player.cleanupConvivaSession();
        }
        PlayerError model = PlayerError.builder().setCode(startPos).build();
        errorHandler.proceedPlaybackErrorModel(model);
    }

    @Override
    public void setTrackingBundle(IPlayerTrackingBundle trackingBundle) {
        this.trackingBundle = trackingBundle;
        errorHandler.setCurrentTrackingBundle(trackingBundle);
        // Sends the play event that was deferred by onMediaStarted, using the new bundle.
        if (pendingPlayTracking) {
            tracker.trackActionPlay(this.trackingBundle);
            pendingPlayTracking = false;
        }
    }

    @Override
    public void playItem(final IPlaybackItem item, @Nullable Long startPosition) {
        OrionPlayer player = this.player;
        fatalError = false;

        // When switching away from a different item whose channel id is empty, the position is
        // captured first (unless it was already saved) so the "stopped" bookmark reflects where
        // playback stood.
        if (playbackItem != null &&
                StringUtil.isEmpty(playbackItem.getChannelId())
                && !playbackItem.equals(item)) {
            if (!stopSaved) {
                playNextItem();
            }
            saveBookmark("stopped");
        }

        stopSaved = false;
        // The item is stored before the player check, so the getters and bookmark logic see it
        // even when no player exists.
        playbackItem = item;
        if (player == null) {
            return;
        }
        // A busy player has its current session torn down before the new content is loaded.
        if (player.isPlaying() ||
                player.isPreparing() ||
                player.isPause()) {
            closePlaybackSession(player, item);
            player.closeCommon();
            player.cleanupConvivaSession();
        }

        // The provider learns the new content before the player is configured and reconnected.
        licenseProvider.setNewPlaybackContent(item);
        addEventListener(playerEventAdapter);
        player.setPlaybackContent(item);
        player.updateEventListener(playerEventListeners);
        player.connect(playerView.getActivity());

        // An explicit start position wins; otherwise the item's own start position is used, and if
        // both are null none is set.
        if (startPosition == null) {
            startPosition = item.getStartPosition();
        }

        if (startPosition != null) {
            player.setStartPosition(startPosition.intValue());
        }

        // The guidance notice appears only when playback starts from the beginning (null or 0) and
        // the item's rating description is enabled.
        if ((startPosition == null || startPosition == 0)
                && item.getParentalRatingDescription() != null
                && item.getParentalRatingDescription().isDescriptionEnabled()) {
            playerView.getPlayerView().post(new Runnable() {
                @Override
                public void run() {
                    playerView.showGuidanceNotification(item.getParentalRatingDescription());
                }
            });
        }

        player.initPlayback(playerView);
    }

    /**
     * Closes the session without Conviva cleanup or a bookmark, and marks playback inactive.
     */
    @Override
    public void restartPlayback() {
        OrionPlayer player = this.player;
        if (player != null) {
            closePlaybackSession(player, playbackItem);
            player.closeCommon();
        }
        playbackActive = false;
    }

    @Override
    public void setVolume(int volume) {
        OrionPlayer player = this.player;
        if (player != null) {
            player.setMaxBitrate(volume);
        }
    }

    @Override
    public void pausePlayback() {
        OrionPlayer player = this.player;
        if (player != null) {
            player.pausePlayer();
        }
    }

    /**
     * Only writes a "paused" bookmark; the player itself is left untouched.
     */
    @Override
    public void releasePlayer() {
        saveBookmark("paused");
    }

    @Override
    public void startPlayback() {
        OrionPlayer player = this.player;
        if (player != null) {
            player.resumePlayer();
        }
    }

    @Override
    public void togglePlayback() {
        OrionPlayer player = this.player;
        if (player != null) {
            // Pauses when playing or preparing, and resumes in every other state.
            if (player.isPlaying() || player.isPreparing()) {
                player.pausePlayer();
            } else {
                player.resumePlayer();
            }
        }
    }

    /**
     * Returns the player's duration (queried with true), or the bundle duration in milliseconds
     * when the player reports 0 or is absent.
     */
    @Override
    public long getCurrentPosition2() {
        OrionPlayer player = this.player;
        long duration = player == null ? 0 : player.getDuration(true);
        if (duration == 0) {
            duration = getDurationMillis();
        }
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        OrionPlayer player = this.player;
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public ILanguageProvider getLanguageProvider() {
        OrionPlayer player = this.player;
        return player != null ? player.getLangProvider() : null;
    }

    /**
     * Sends stop tracking with a watched state computed from the resume position and durations,
     * then disconnects the player and drops it and its listeners. This cannot be undone for this
     * instance.
     */
    @Override
    public void showControls() {
        String state = WatchedStateCalculator.getWatchedState(getResumePosition(), getDurationMillis(), getDuration());
        tracker.trackActionStop(trackingBundle, getResumePosition(), state);
        OrionPlayer player = this.player;
        if (player != null) {
            licenseErrorListener = null;
            FutureObteriaHelper.getInstance().setCancelled();
            player.disconnect();
        }
        errorHandler.onDestroy();
        licenseErrorListener = null;
        playerEventListeners = null;
        heartbeatListener = null;
        this.player = null;
    }

    /**
     * Writes the stopped bookmark at most once per item.
     */
    @Override
    public void hideControls() {
        saveStoppedBookmark();
    }

    @Override
    public void enterFullscreen() {
        startPlayback();
    }

    /**
     * Calls the player's onStop before the normal stop sequence.
     */
    @Override
    public void exitFullscreen() {
        OrionPlayer player = this.player;
        if (player != null) {
            player.onStop();
        }
        stopPlayback();
    }

    /**
     * True for as long as a player instance exists, whatever its playback state.
     */
    @Override
    public boolean isPlaying() {
        return player != null;
    }

    /**
     * Snapshots the current position (0 without a player) for later bookmark calculation.
     */
    @Override
    public void playNextItem() {
        savedPosition = getCurrentPosition();
    }

    @Override
    public boolean isLive() {
        OrionPlayer player = this.player;
        return player != null && player.isPlaying();
    }

    @Override
    public boolean isPaused() {
        OrionPlayer player = this.player;
        return player != null && player.isPreparing();
    }

    @Override
    public long getDuration() {
        // Returns the item's station padding in milliseconds, or 0 when there is no item or no
        // value.
        if (playbackItem != null && playbackItem.getStationPaddingMillis() != null) {
            return playbackItem.getStationPaddingMillis();
        }
        return 0;
    }

    @Override
    public long getBufferedTime() {
        return playbackItem != null ? playbackItem.getPostPaddingMillis() : 0;
    }

    @Override
    public void toggleMute() {
        PlayerUtils.changeObteriaPlayerOrientation(player);
    }

    /**
     * The scrub is tracked even when there is no player, and pending buffering timeouts are
     * removed directly on the handler.
     */
    @Override
    public void setCurrentPosition(long positionMills) {
        OrionPlayer player = this.player;
        if (player != null) {
            player.setCurrentPosition(positionMills);
        }
        tracker.trackActionScrub(trackingBundle);
        LocalPlayerErrorHandler errorHandler = this.errorHandler;
        errorHandler.handler.removeCallbacks(errorHandler.shortBufferingTimeout);
        errorHandler.handler.removeCallbacks(errorHandler.longBufferingTimeout);
    }
}
