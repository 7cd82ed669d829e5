/*
 * Adapts a DRM media player to the app's ViewOrionPlayer contract. connect creates the agent and
 * the player once; setPlaybackContent and setStartPosition store what initPlayback then opens on
 * its own thread before starting playback. A session counter, bumped by each open and by each
 * close, lets an open that finishes late discard itself instead of starting stale playback.
 * Failures go through fail, which reports them on the main thread; pause, resume and the track
 * calls act directly on the player and do nothing until it is open. The licence-storage calls all
 * answer at once without storing anything.
 */
package com.obteria.activecloak;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.obteria.media.ActiveCloakAgent;
import com.obteria.media.ActiveCloakException;
import com.obteria.media.ActiveCloakLocaleOption;
import com.obteria.media.ActiveCloakUrlType;
import com.obteria.media.version;
import com.ralrevex.orionandroid.extensions.CrashSender;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.fabric.ClosePlayerException;
import com.ralrevex.orionandroid.fabric.InitAgentACException;
import com.ralrevex.orionandroid.fabric.ResumePlayACException;
import com.ralrevex.orionandroid.offline.license.IOfflineLicenseStorage;
import com.ralrevex.orionandroid.offline.model.PreCachedAsset;
import com.ralrevex.orionandroid.player.LicenseProvider;
import com.ralrevex.orionandroid.player.OrionPlayer;
import com.ralrevex.orionandroid.player.PlaybackException;
import com.ralrevex.orionandroid.player.ViewOrionPlayer;
import com.ralrevex.orionandroid.player.impl.listeners.HeartbeatPlayerEventListener;
import com.ralrevex.orionandroid.player.impl.listeners.OrionPlayerEventListeners;
import com.ralrevex.orionandroid.player.language.ILanguageProvider;
import com.ralrevex.orionandroid.player.language.ObteriaLangProvider;
import com.ralrevex.orionandroid.player.model.PlayerLanguageObteria;
import com.ralrevex.orionandroid.ui.playernew.IPlayerView;
import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's player over the DRM media player: it opens the item's stream (its content locator,
 * a Smooth Streaming manifest) with the licence fetched through the LicenseProvider, on a worker
 * thread, and reports to the event listener on the main thread. Its heartbeat is the DRM agent's,
 * so the app's heartbeat timer stays off (interval 0). It keeps no offline licences.
 */
public class ObteriaPlayer implements ViewOrionPlayer {

    private final LicenseProvider licenseProvider;
    private final View view;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread posts
     * them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OrionPlayer.EventListener eventListener;
    private ActiveCloakAgent agent;
    private MediaPlayer mediaPlayer;
    private IPlaybackItem playbackItem;
    private ILanguageProvider langProvider;
    /**
     * Read by the open thread when it runs, not when initPlayback is called.
     */
    private int startPosition;
    /**
     * Volatile because it is written on the main thread and in posted runnables, and may be read
     * from other threads through isPreparing.
     */
    private volatile boolean preparing;
    /**
     * Each open takes the next value and each close bumps it, so an open whose value no longer
     * matches has been overtaken.
     */
    private volatile int openSession;
    /**
     * Tracks pauses requested through this class, not the player's own state.
     */
    private boolean paused;

    public ObteriaPlayer(LicenseProvider licenseProvider, OrionPlayer.EventListener eventListener, View view) {
        this.licenseProvider = licenseProvider;
        this.eventListener = eventListener;
        this.view = view;
    }

    @Override
    public void init(Activity activity) {
        connect(activity);
    }

    @Override
    public void connect(Activity activity) {
        // Does nothing while an agent exists, so repeated init and connect calls reuse one agent
        // and player.
        if (agent != null || activity == null) {
            return;
        }
        try {
            agent = new ActiveCloakAgent(activity);
            mediaPlayer = new MediaPlayer(agent);
        } catch (ActiveCloakException e) {
            // Clearing the agent lets a later connect try again instead of returning early.
            agent = null;
            CrashSender.logException(new InitAgentACException(e));
            fail(e);
        }
    }

    @Override
    public void disconnect() {
        // Close first so the open player is shut and any open in flight is cancelled before the
        // references are dropped; the next connect then builds a new agent and player.
        closeCommon();
        mediaPlayer = null;
        agent = null;
    }

    @Override
    public void setPlaybackContent(IPlaybackItem playbackModel) {
        playbackItem = playbackModel;
        if (licenseProvider != null) {
            // The licence provider is told of the item so that the licence fetched during the open
            // belongs to it.
            licenseProvider.setNewPlaybackContent(playbackModel);
        }
    }

    @Override
    public void setStartPosition(int position) {
        startPosition = position;
    }

    /**
     * Opens the item's stream and starts it.
     */
    @Override
    public void initPlayback(IPlayerView playerView) {
        // Fields are copied to locals so the open thread keeps this item and player even if they
        // are replaced meanwhile.
        final MediaPlayer player = mediaPlayer;
        final IPlaybackItem item = playbackItem;
        // With no player or no video model the call returns without showing loading or reporting
        // anything.
        if (player == null || item == null || item.getVideoModel() == null) {
            return;
        }
        final String url = item.getVideoModel().getContentLocator();
        // The display is only set up when the view is a SurfaceView directly inside a FrameLayout.
        if (view instanceof SurfaceView && view.getParent() instanceof FrameLayout) {
            player.setupDisplay((SurfaceView) view, (FrameLayout) view.getParent());
        }
        preparing = true;
        paused = false;
        // Example: the first open takes session 1; a closeCommon while it is still opening moves
        // the counter to 2, so the check after open sees 1 != 2 and closes the player instead of
        // playing.
        final int session = ++openSession;
        if (eventListener != null) {
            eventListener.onShowLoading();
        }
        new Thread(() -> {
            try {
                // The event listener passed to open does nothing, so failures reach this class
                // only as exceptions.
                player.open(new ObteriaLicenseProvider(agent, licenseProvider), (event, error) -> { },
                        ActiveCloakUrlType.IIS, url, startPosition, item);
                if (session != openSession) {
                    player.close();
                    return;
                }
                player.play();
                // Checked again on the main thread because a close can arrive between play() and
                // this runnable; then no ready callbacks are sent.
                mainHandler.post(() -> {
                    if (session != openSession) {
                        return;
                    }
                    preparing = false;
                    if (eventListener != null) {
                        // Listeners get hide-loading, then ready, then started, in that order.
                        eventListener.onHideLoading();
                        eventListener.onPlayerReady(item, this);
                        eventListener.onMediaStarted(item, this);
                    }
                });
            } catch (ActiveCloakException e) {
                fail(e);
            } catch (Exception e) {
                // Any other exception is wrapped with result 0; String.valueOf turns a null
                // message into "null".
                fail(new ActiveCloakException(0, String.valueOf(e.getMessage())));
            }
        }, "ObteriaPlayer-open").start();
    }

    /**
     * Fits the video output to the player view again, after the screen has turned.
     */
    public void updateDisplay() {
        if (mediaPlayer != null && view instanceof SurfaceView && view.getParent() instanceof FrameLayout) {
            mediaPlayer.setupDisplay((SurfaceView) view, (FrameLayout) view.getParent());
        }
    }

    private void fail(final ActiveCloakException e) {
        // playbackItem and eventListener are read when the runnable runs, so an item or listener
        // set in between is the one reported.
        mainHandler.post(() -> {
            preparing = false;
            if (eventListener != null) {
                eventListener.onHideLoading();
                eventListener.onPlaybackException(new PlaybackException(e.getResult(), e), playbackItem, this);
            }
        });
    }

    @Override
    public void pausePlayer() {
        // Before an open has finished the call is a no-op, and no pause event is sent.
        if (mediaPlayer == null || !mediaPlayer.isOpen()) {
            return;
        }
        try {
            mediaPlayer.pause();
            // Set only after pause() succeeds, so a failed pause leaves isPause unchanged; the
            // listener is called on the caller's thread, unlike fail.
            paused = true;
            if (eventListener != null) {
                eventListener.onPlaybackPause(playbackItem, this);
            }
        } catch (ActiveCloakException e) {
            fail(e);
        }
    }

    @Override
    public void resumePlayer() {
        if (mediaPlayer == null || !mediaPlayer.isOpen()) {
            return;
        }
        try {
            // Resuming calls play() on the open player; on failure the error is logged and also
            // reported.
            mediaPlayer.play();
            paused = false;
            if (eventListener != null) {
                eventListener.onPlaybackResume(playbackItem, this);
            }
        } catch (ActiveCloakException e) {
            CrashSender.logException(new ResumePlayACException(e));
            fail(e);
        }
    }

    @Override
    public void onStop() {
        // Stopping only pauses; the stream stays open so resumePlayer can go on from the same
        // place.
        pausePlayer();
    }

    @Override
    public void reset() {
        closeCommon();
    }

    @Override
    public void closeCommon() {
        // Bumped even when nothing is open yet, so an open still running on its thread discards
        // its result.
        openSession++;
        preparing = false;
        paused = false;
        if (mediaPlayer != null && mediaPlayer.isOpen()) {
            try {
                mediaPlayer.close();
                if (eventListener != null) {
                    // A stopped event is sent only when an open player was actually closed; a
                    // failed close is logged but not reported to the listener.
                    eventListener.onPlaybackStopped(playbackItem, this);
                }
            } catch (ActiveCloakException e) {
                CrashSender.logException(new ClosePlayerException(e));
            }
        }
    }

    /**
     * The DRM agent's session ends when the player closes; there is nothing more to send.
     */
    @Override
    public void closePlaybackSession(String closeSessionUrl) {
        closeCommon();
    }

    @Override
    public void cleanupConvivaSession() {
        // Failures are only logged, so the call never throws to its caller.
        try {
            com.ralrevex.orionandroid.player.conviva.IConvivaClient.Impl.getInstance().cleanupSession();
        } catch (com.conviva.api.ConvivaException e) {
            CrashSender.logException(e);
        }
    }

    @Override
    public long getCurrentPosition() {
        try {
            // Returns 0 when there is no player, it is not open yet, or the player throws.
            return mediaPlayer != null && mediaPlayer.isOpen() ? mediaPlayer.getPosition() : 0;
        } catch (ActiveCloakException e) {
            return 0;
        }
    }

    @Override
    public void setCurrentPosition(long position) {
        try {
            if (mediaPlayer != null && mediaPlayer.isOpen()) {
                mediaPlayer.seekTo((int) position);
            }
        } catch (ActiveCloakException e) {
            fail(e);
        }
    }

    @Override
    public long getDuration(boolean force) {
        try {
            // The force flag is not used; the value is always asked of the open player, or 0.
            return mediaPlayer != null && mediaPlayer.isOpen() ? mediaPlayer.getDuration() : 0;
        } catch (ActiveCloakException e) {
            return 0;
        }
    }

    @Override
    public void setMaxBitrate(int bandwidth) {
        try {
            // Unlike the seek and position calls, this needs only a player, not an open stream.
            if (mediaPlayer != null) {
                mediaPlayer.setMaxBitrate(bandwidth);
            }
        } catch (ActiveCloakException e) {
            fail(e);
        }
    }

    @Override
    public long getHeartBeatInterval() {
        return 0;
    }

    @Override
    public Long getHeartBeatStartOffset() {
        return null;
    }

    /**
     * No runnable is given, so this class schedules no heartbeat of its own.
     */
    @Override
    public Runnable createHeartBeatRunnable(IPlaybackItem item, HeartbeatPlayerEventListener listener, Handler handler) {
        return null;
    }

    @Override
    public int getOptimalBitrateInches() {
        return 0;
    }

    @Override
    public String getPlayerVersion() {
        // Reports the DRM library's version.name.
        return version.name;
    }

    @Override
    public boolean isPause() {
        return paused;
    }

    @Override
    public boolean isPlaying() {
        try {
            // Errors are reported as not playing rather than thrown.
            return mediaPlayer != null && mediaPlayer.isOpen() && mediaPlayer.isPlaying();
        } catch (ActiveCloakException e) {
            return false;
        }
    }

    @Override
    public boolean isPreparing() {
        return preparing;
    }

    @Override
    public void updateEventListener(OrionPlayerEventListeners listeners) {
        // Posted callbacks read the field when they run, so ones already queued go to the new
        // listeners.
        eventListener = listeners;
    }

    @Override
    public List<IPlayerLanguage> getAudioInfo() {
        try {
            // No open player gives null here, which toLanguages turns into an empty list.
            return toLanguages(mediaPlayer != null && mediaPlayer.isOpen() ? mediaPlayer.getAvailableAudioOptions() : null);
        } catch (ActiveCloakException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public List<IPlayerLanguage> getSubtitlesInfo() {
        try {
            return toLanguages(mediaPlayer != null && mediaPlayer.isOpen() ? mediaPlayer.getAvailableSubtitleOptions() : null);
        } catch (ActiveCloakException e) {
            return Collections.emptyList();
        }
    }

    private static List<IPlayerLanguage> toLanguages(List options) {
        List<IPlayerLanguage> languages = new ArrayList<>();
        if (options != null) {
            // Each element must be an ActiveCloakLocaleOption, or the cast throws
            // ClassCastException. An option that is already an IPlayerLanguage is kept as is;
            // others are wrapped with their position, so three audio tracks become indexes 0, 1
            // and 2.
            for (int i = 0; i < options.size(); i++) {
                ActiveCloakLocaleOption option = (ActiveCloakLocaleOption) options.get(i);
                languages.add(option instanceof IPlayerLanguage ? (IPlayerLanguage) option
                        : new PlayerLanguageObteria(i, option.getDescription(), option.getLanguageId()));
            }
        }
        return languages;
    }

    @Override
    public IPlayerLanguage getSelectedAudioLocale() {
        try {
            return toLanguage(mediaPlayer == null ? null : mediaPlayer.getSelectedAudioLocaleOption());
        } catch (ActiveCloakException e) {
            return null;
        }
    }

    @Override
    public IPlayerLanguage getSelectedSubtitlesLocale() {
        try {
            return toLanguage(mediaPlayer == null ? null : mediaPlayer.getSelectedSubtitlesLocaleOption());
        } catch (ActiveCloakException e) {
            return null;
        }
    }

    private static IPlayerLanguage toLanguage(ActiveCloakLocaleOption option) {
        if (option == null || option instanceof IPlayerLanguage) {
            return (IPlayerLanguage) option;
        }
        // The selected option has no list position here, so its index is -1.
        return new PlayerLanguageObteria(-1, option.getDescription(), option.getLanguageId());
    }

    @Override
    public void selectAudioInfo(IPlayerLanguage lang) {
        try {
            // A language that is not an ActiveCloakLocaleOption is ignored without an error.
            if (mediaPlayer != null && lang instanceof ActiveCloakLocaleOption) {
                mediaPlayer.setSelectedAudioLocaleOption((ActiveCloakLocaleOption) lang);
            }
        } catch (ActiveCloakException e) {
            fail(e);
        }
    }

    @Override
    public void selectSubtitlesInfo(IPlayerLanguage lang) {
        try {
            if (mediaPlayer != null && lang instanceof ActiveCloakLocaleOption) {
                mediaPlayer.setSelectedSubtitlesLocaleOption((ActiveCloakLocaleOption) lang);
            }
        } catch (ActiveCloakException e) {
            fail(e);
        }
    }

    @Override
    public ILanguageProvider getLangProvider() {
        // Created on first request and reused for later ones.
        if (langProvider == null) {
            langProvider = new ObteriaLangProvider();
        }
        return langProvider;
    }

    /**
     * This player keeps no offline licences: the request is refused through the error listener.
     */
    @Override
    public void cacheLicense(Activity activity, PreCachedAsset preCachedAsset,
            IOfflineLicenseStorage.IOnLicenseAcquireSuccessListener listener,
            LicenseProvider.IOnLicenseAcquireErrorListener errorListener) {
        refuseOffline(errorListener);
    }

    @Override
    public void restoreLicense(Activity activity, PreCachedAsset preCachedAsset,
            IOfflineLicenseStorage.IOnLicenseAcquireSuccessListener listener,
            LicenseProvider.IOnLicenseAcquireErrorListener errorListener) {
        refuseOffline(errorListener);
    }

    private static void refuseOffline(LicenseProvider.IOnLicenseAcquireErrorListener errorListener) {
        if (errorListener != null) {
            // Only the error listener is called; the success listener never is, and nothing is
            // stored.
            errorListener.sendError(ObteriaLicenseProvider.OBTERIA_LICENSE_OPERATION_WAS_CANCELLED, 0,
                    new PlaybackException(ObteriaLicenseProvider.OBTERIA_LICENSE_OPERATION_WAS_CANCELLED));
        }
    }

    @Override
    public void checkLicenseStates(Activity activity, ISuccess<List<String>> invalidLicensesListener) {
        if (invalidLicensesListener != null) {
            // An empty list: no licences are held, so none is reported invalid.
            invalidLicensesListener.success(new ArrayList<>());
        }
    }

    @Override
    public void isLicenseValid(Activity activity, String id, ISuccess<Boolean> isValidLicenseListener) {
        if (isValidLicenseListener != null) {
            // Always false, whatever the id, since no licence is held.
            isValidLicenseListener.success(false);
        }
    }

    @Override
    public void deleteLicenses() {
    }
}
