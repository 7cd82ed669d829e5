/*
 * Drives offline playback of one item at a time. It builds an OrionPlayer around an
 * OfflineLicenseProvider and turns player and license events into IPlaybackListener calls, tracker
 * actions and bookmark updates. The item, tracking bundle, saved position and bitrate flag are
 * shared, and bookmark math reads all of them. playItem must run after the constructor to start
 * content. showControls tears the player down and sets it to null, and methods that check for null
 * then return defaults. Bookmarks are written only after the player has reported at least one
 * bitrate change.
 */
package com.ralrevex.orionandroid.ui.playernew;

import android.content.DialogInterface;
import android.util.Pair;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.obteria.activecloak.future.FutureObteriaHelper;
import com.ralrevex.orionandroid.horizonconfig.util.NetworkTypeUtils;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.offline.IOfflineAssetProvider;
import com.ralrevex.orionandroid.offline.IOfflineManager;
import com.ralrevex.orionandroid.offline.license.OfflineLicenseProvider;
import com.ralrevex.orionandroid.player.LicenseProvider;
import com.ralrevex.orionandroid.player.OrionPlayer;
import com.ralrevex.orionandroid.player.OrionPlayerFactory;
import com.ralrevex.orionandroid.player.PlaybackException;
import com.ralrevex.orionandroid.player.impl.listeners.OnLicenseAcquireErrorListener;
import com.ralrevex.orionandroid.player.impl.listeners.OrionPlayerEventListeners;
import com.ralrevex.orionandroid.player.language.ILanguageProvider;
import com.ralrevex.orionandroid.player.model.PlayerErrorMetadata;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.model.bundle.IPlayerTrackingBundle;
import com.ralrevex.orionandroid.ui.player.liveplayer.PlayerEventAdapter;
import com.ralrevex.orionandroid.ui.titlecard.other.DialogHelper;
import com.ralrevex.orionandroid.utils.PlayerUtils;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.bookmarks.editor.IBookmarkEditor;
import com.ralrevex.orionandroid.viewmodel.player.IPlaybackRecording;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

@Deprecated
final class PlaybackPresenter2 implements PlaybackController {
    /**
     * Resolved through Koin on the first getValue() call, not at construction.
     */
    private final Lazy<IBookmarkEditor> bookmarkEditor = KoinJavaComponent.inject(IBookmarkEditor.class);
    private final ILgiTracker tracker = ILgiTracker.Impl.get();
    /**
     * Shared list handed to the player. Each playItem call adds a new PlaybackEventListener to it.
     * After showControls sets it to null, playItem skips adding listeners.
     */
    private OrionPlayerEventListeners eventListeners = new OrionPlayerEventListeners();
    /**
     * Set only by onBitrateChanged and never reset here. Until it is true, saveBookmark and
     * stopAndSaveBookmark do nothing.
     */
    private boolean bitrateChanged;
    private final IPlaybackListener playbackListener;
    private final IPlayerView view;
    private final LocalPlayerErrorHandler errorHandler;
    private LicenseProvider.IOnLicenseAcquireErrorListener licenseErrorListener;
    private final LicenseProvider licenseProvider;
    private IPlayerTrackingBundle trackingBundle;
    private IPlaybackItem playbackItem;
    private OrionPlayer player;
    /**
     * Position snapshot taken by playNextItem. Zero means the live player position is used
     * instead.
     */
    private long savedPosition;
    private final IViewModelFactory viewModelFactory;

    /**
     * The license provider must exist before the factory call, because the player is built with
     * it. connect needs the view's activity.
     */
    PlaybackPresenter2(IPlayerView view, IPlaybackListener listener) {
        playbackListener = listener;
        this.view = view;
        // Error models processed by the handler end up as onPlaybackError calls on the given
        // listener.
        errorHandler = new LocalPlayerErrorHandler(new IPlayerErrorListener() {
            @Override
            public void onError(int errorCode, int category, long additionalParam) {
                listener.onPlaybackError(errorCode, category, additionalParam);
            }
        });
        licenseErrorListener = new LicenseErrorListener();
        licenseProvider = new OfflineLicenseProvider(licenseErrorListener);
        player = OrionPlayerFactory.getOrionPlayer(licenseProvider, eventListeners, null, view.getPlayerView());

        FragmentActivity activity = view.getActivity();
        player.connect(activity);
        viewModelFactory = IViewModelFactory.Impl.get();
    }

    /**
     * Only the bookmark half of the calculated pair is written. A null pair, or a null bookmark,
     * writes nothing.
     */
    private void saveBookmark(String action) {
        if (playbackItem == null || !bitrateChanged) {
            return;
        }
        Pair<IPlaybackRecording, IBookmark> recordingAndBookmark = calculateRecordingAndBookmark(action);
        if (recordingAndBookmark != null && recordingAndBookmark.second != null) {
            bookmarkEditor.getValue().updateBookmark(recordingAndBookmark.second);
        }
    }

    @Nullable
    private Pair<IPlaybackRecording, IBookmark> calculateRecordingAndBookmark(@Nullable String action) {
        if (playbackItem == null) {
            return null;
        }
        long playbackPosition = getSavedOrCurrentPosition();
        long durationMillis = getDurationMillis();
        try {
            return viewModelFactory
                .calculatePlaybackRecordingAndExpectedBookmarkCall(playbackItem, playbackPosition, durationMillis, action)
                .execute();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void stopPlayback() {
        player.closeCommon();
        player.cleanupConvivaSession();
    }

    @Override
    public void seekTo(int position) {
        if (player != null) {
            player.closeCommon();
            player.cleanupConvivaSession();
        }
        errorHandler.proceedPlaybackErrorModel(PlayerError.builder().setCode(position).build());
    }

    /**
     * The error handler gets the same bundle, so error reports and tracker calls describe the same
     * playback.
     */
    @Override
    public void setTrackingBundle(IPlayerTrackingBundle trackingBundle) {
        this.trackingBundle = trackingBundle;
        errorHandler.setCurrentTrackingBundle(trackingBundle);
    }

    @Override
    public void playItem(IPlaybackItem item, Long start) {
        if (playbackItem != null) {
            playNextItem();
            stopAndSaveBookmark();
        }
        playbackItem = item;
        IViewModelFactory.IDeviceRegistrationOVFactory factory = IViewModelFactory.IDeviceRegistrationOVFactory.Impl.get();
        factory.getDeviceRegistrationApplyNewStateCall(0, false)
            .enqueue();
        licenseProvider.setNewPlaybackContent(item);
        PlaybackEventListener playbackEventListener = new PlaybackEventListener();
        // eventListeners is null after showControls, so no listener is added then.
        if (eventListeners != null) {
            eventListeners.add(playbackEventListener);
        }
        player.updateEventListener(eventListeners);
        player.setPlaybackContent(item);
        Long startPosition = item.getStartPosition();
        player.setStartPosition(startPosition != null ? startPosition.intValue() : 0);
        player.initPlayback(view);
    }

    /**
     * Passes the whole pair to the editor, which may be null when the calculation failed.
     */
    private void stopAndSaveBookmark() {
        if (playbackItem != null && bitrateChanged) {
            Pair<IPlaybackRecording, IBookmark> recordingAndBookmark = calculateRecordingAndBookmark("stopped");
            bookmarkEditor.getValue().clearStreamsAndUpdateBookmark(recordingAndBookmark);
        }
    }

    @Override
    public void restartPlayback() {
        player.closeCommon();
    }

    @Override
    public void setVolume(int index) {
        player.setMaxBitrate(index);
    }

    @Override
    public void pausePlayback() {
        player.pausePlayer();
    }

    @Override
    public void releasePlayer() {
        saveBookmark("paused");
    }

    @Override
    public void startPlayback() {
        player.resumePlayer();
    }

    /**
     * A player that is still preparing counts as playing, so toggling during preparation pauses
     * it. Without a player the call does nothing.
     */
    @Override
    public void togglePlayback() {
        if (player == null) {
            return;
        }
        if (player.isPlaying() || player.isPreparing()) {
            player.pausePlayer();
            return;
        }
        player.resumePlayer();
    }

    @Override
    public long getCurrentPosition2() {
        long duration = player.getDuration(true);
        if (duration == 0) {
            return getDurationMillis();
        }
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 once showControls has cleared the player.
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public ILanguageProvider getLanguageProvider() {
        return player == null ? null : player.getLangProvider();
    }

    /**
     * Teardown reads the position for the bookmark and the stop tracking before disconnect, then
     * sets player to null last. The watched state combines the position, the bundle duration and
     * the station padding.
     */
    @Override
    public void showControls() {
        player.onStop();
        licenseErrorListener = null;
        eventListeners = null;
        if (player != null) {
            stopAndSaveBookmark();
            String watchedState = WatchedStateCalculator.getWatchedState(getSavedOrCurrentPosition(), getDurationMillis(), getDuration());
            tracker.trackActionStop(trackingBundle, getSavedOrCurrentPosition(), watchedState);
            FutureObteriaHelper.getInstance().setCancelled();
            player.disconnect();
            player = null;
        }
    }

    /**
     * With savedPosition 0 and the player at 42,000 ms, the result is 42,000. Any non-zero
     * snapshot takes priority.
     */
    private long getSavedOrCurrentPosition() {
        return savedPosition != 0 ? savedPosition : getCurrentPosition();
    }

    /**
     * The bundle duration is in seconds, so it is multiplied by 1000L in long arithmetic. Without
     * a bundle the result is 0.
     */
    private long getDurationMillis() {
        return trackingBundle == null ? 0 : trackingBundle.getDuration() * 1000L;
    }

    @Override
    public void hideControls() {

    }

    @Override
    public void enterFullscreen() {
        startPlayback();
    }

    @Override
    public void exitFullscreen() {
        stopPlayback();
    }

    /**
     * Reports whether a player instance exists, not its playback state.
     */
    @Override
    public boolean isPlaying() {
        return player != null;
    }

    /**
     * The snapshot is read later by getSavedOrCurrentPosition when bookmarks are calculated.
     */
    @Override
    public void playNextItem() {
        savedPosition = getCurrentPosition();
    }

    @Override
    public boolean isLive() {
        return isPlaying() && player.isPlaying();
    }

    @Override
    public boolean isPaused() {
        return isPlaying() && player.isPlaying();
    }

    /**
     * Returns station padding in milliseconds, or 0 when there is no item or no padding.
     */
    @Override
    public long getDuration() {
        if (playbackItem != null && playbackItem.getStationPaddingMillis() != null) {
            return playbackItem.getStationPaddingMillis();
        }
        return 0;
    }

    @Override
    public long getBufferedTime() {
        return playbackItem == null ? 0 : playbackItem.getPostPaddingMillis();
    }

    @Override
    public void toggleMute() {
        PlayerUtils.changeObteriaPlayerOrientation(player);
    }

    /**
     * Each seek is also tracked as a scrub against the current bundle.
     */
    @Override
    public void setCurrentPosition(long position) {
        player.setCurrentPosition(position);
        tracker.trackActionScrub(trackingBundle);
    }

    /**
     * The code from the exception, when present, takes priority over errorCode. convivaErrorCode
     * goes along as the additional parameter.
     */
    final class LicenseErrorListener extends OnLicenseAcquireErrorListener {

        @Override
        public void sendError(int errorCode, long convivaErrorCode, PlaybackException e) {
            int code;
            if (e != null) {
                code = e.getCode();
            } else {
                code = errorCode;
            }
            errorHandler.proceedPlaybackErrorModel(PlayerError.builder().setCode(code).setAditionalParam(convivaErrorCode).build());
        }

        @Override
        public void setError(PlayerErrorMetadata errorMetadata) {
            // The superclass records the metadata before handleError runs.
            super.setError(errorMetadata);
            handleError();
        }
    }

    /**
     * A fresh instance is registered on every playItem call. It updates the presenter's shared
     * state directly.
     */
    final class PlaybackEventListener extends PlayerEventAdapter {

        @Override
        public void onLicenseUpdateFailed(long errorCode, IPlaybackItem item, OrionPlayer mPlayer) {
            super.onLicenseUpdateFailed(errorCode, item, mPlayer);
            playNextItem();
            stopAndSaveBookmark();
            final FragmentActivity activity = view.getActivity();
            // Without a connection the license can't be renewed: show the dialog and close the player.
            if (errorCode == 146L && !NetworkTypeUtils.isConnected(activity)) {
                // The dialog is posted to the activity's UI thread, because the callback may
                // arrive elsewhere.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both a click and a dismiss close the view, so every way out of the
                        // dialog ends playback.
                        DialogHelper.showNoLicenseDialog(activity, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                view.close();
                            }
                        }, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                view.close();
                            }
                        });
                    }
                });
            }
        }

        @Override
        public void onBitrateChanged() {
            bitrateChanged = true;
        }

        @Override
        public void onPlaybackError(final long errorCode, IPlaybackItem item, OrionPlayer mPlayer) {
            errorHandler.proceedPlaybackErrorModel(PlayerError.builder().setCode((int) errorCode).build());
            playNextItem();
            stopAndSaveBookmark();
        }

        @Override
        public void onPlaybackException(PlaybackException e, IPlaybackItem item, OrionPlayer mPlayer) {
            errorHandler.proceedPlaybackErrorModel(PlayerError.builder().setCode(e.getCode()).build());
            playNextItem();
            stopAndSaveBookmark();
        }

        @Override
        public void onPlaybackResume(IPlaybackItem item, OrionPlayer mPlayer) {
            if (playbackListener != null) {
                playbackListener.onPlaybackStarted();
            }
            tracker.trackActionPlay(trackingBundle);
        }

        @Override
        public void onPlaybackPause(IPlaybackItem item, OrionPlayer mPlayer) {
            if (playbackListener != null) {
                playbackListener.onPlaybackPaused();
            }
            tracker.trackActionPause(trackingBundle);
            if (player != null) {
                saveBookmark("paused");
            }
        }

        @Override
        public void onPlaybackCompleted() {
            if (playbackListener != null) {
                playbackListener.onPlaybackCompleted();
            }
        }

        @Override
        public void onPlaybackStopped(IPlaybackItem item, OrionPlayer mPlayer) {
            if (playbackListener != null) {
                playbackListener.onPlaybackStopped();
            }
        }

        @Override
        public void onMediaStarted(IPlaybackItem item, OrionPlayer mPlayer) {
            IOfflineAssetProvider assetProvider = IOfflineManager.Impl.get().getAssetProvider();
            String listingId = playbackItem.getListingId();
            if (listingId == null) {
                listingId = playbackItem.getMediaItemId();
            }
            if (!assetProvider.isWatchingStarted(listingId)) {
                assetProvider.setFirstPlayTime(listingId);
            }
            if (playbackListener != null) {
                playbackListener.onPlaybackStarted();
            }
            tracker.trackActionPlay(trackingBundle);
        }

        @Override
        public void onMediaPause(IPlaybackItem item, OrionPlayer mPlayer) {
            if (playbackListener != null) {
                playbackListener.onPlaybackPaused();
            }
            tracker.trackActionPause(trackingBundle);
        }

        @Override
        public void onBufferingStart() {
            if (playbackListener != null) {
                playbackListener.onPlaybackBufferingStarted();
            }
        }

        @Override
        public void onBufferingEnd(IPlaybackItem item, OrionPlayer mPlayer) {
            if (playbackListener != null) {
                playbackListener.onPlaybackBufferingEnded();
            }
        }
    }
}
