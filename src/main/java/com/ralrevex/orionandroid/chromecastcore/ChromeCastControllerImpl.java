/*
 * Connects the Google Cast framework to the app's own listener interfaces. It tracks the current
 * cast session and wraps that session's remote media client in a ChromecastRemoteController. It
 * then passes session, playback and custom-channel events on to the registered subscribers. The
 * session-manager listener drives the lifecycle, rebinding the remote controller, cast listener
 * and message callback as sessions start, resume or end, while playback commands from callers are
 * forwarded to whichever controller is bound at that moment. Session status, player status,
 * connected device and active media are held in fields that the getters return and the listeners
 * rewrite. Routing, session ending, volume writes, message sends and some notifications are posted
 * to the main looper instead of running on the caller's thread.
 */
package com.ralrevex.orionandroid.chromecastcore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.ralrevex.orionandroid.chromecastcore.ext.ChromeCastMediaExtensionsKt;
import com.ralrevex.orionandroid.chromecastcore.ext.MediaInfoExtensionsKt;
import com.ralrevex.orionandroid.chromecastcore.model.ChromeCastDevice;
import com.ralrevex.orionandroid.chromecastcore.model.ChromeCastMessage;
import com.ralrevex.orionandroid.chromecastcore.model.ChromeCastRemoteStatus;
import com.ralrevex.orionandroid.chromecastcore.model.ChromeCastSessionStatus;
import com.ralrevex.orionandroid.chromecastcore.model.error.CastError;
import com.ralrevex.orionandroid.chromecastcore.model.error.CastErrorComponent;
import com.ralrevex.orionandroid.chromecastcore.model.error.CastErrorLevel;
import com.ralrevex.orionandroid.chromecastcore.model.error.CastErrorScenario;
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastMedia;
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastPushMedia;
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * If no shared CastContext can be obtained, sessionManager and remoteController stay null, so
 * every command guarded by remoteController does nothing and disconnect returns early;
 * subscriptions, connect and sendError still work.
 */
public class ChromeCastControllerImpl implements IChromeCastController {

    private static final String TAG = ChromeCastControllerImpl.class.getSimpleName();
    private final Context context;
    /**
     * Main-looper handler used by connect, disconnect, sendMessage, updateVolume, sendError and
     * the volume callback to run their work or notifications on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each listener set is backed by a ConcurrentHashMap, so subscribers can be added or removed
     * while another thread iterates without a ConcurrentModificationException, and adding the same
     * listener twice keeps one entry.
     */
    private final Set<IChromecastSessionListener> sessionListeners;
    private final Set<IChromecastPlayerListener> playerListeners;
    private final Set<IChromecastCommunicationListener> communicationListeners;
    /**
     * One callback object reused for every session; its inner listener is set only in the
     * constructor, after a CastContext was found, and until then received messages are dropped.
     */
    private final CommunicationChannel communicationChannel = new CommunicationChannel();
    /**
     * Shared by each ChromecastRemoteController that bindRemoteClient creates, so player events
     * arrive through one path whatever session is current.
     */
    private final ChromecastRemoteController.IListener remoteListener = new RemotePlayerListener();
    @Nullable
    private SessionManager sessionManager;
    @Nullable
    private CastSession castSession;
    @Nullable
    private ChromecastRemoteController remoteController;
    @NonNull
    private ChromeCastRemoteStatus playerStatus = ChromeCastRemoteStatus.IDLE;
    @NonNull
    private ChromeCastSessionStatus sessionStatus = ChromeCastSessionStatus.UNKNOWN;
    @Nullable
    private ChromeCastDevice connectedDevice;
    @Nullable
    private ChromeCastMedia activeMedia;
    @Nullable
    private String sessionId;
    @Nullable
    private Cast.Listener castListener;

    public ChromeCastControllerImpl(Context context) {
        this.context = context;
        this.sessionListeners = Collections.newSetFromMap(new ConcurrentHashMap<IChromecastSessionListener, Boolean>());
        this.playerListeners = Collections.newSetFromMap(new ConcurrentHashMap<IChromecastPlayerListener, Boolean>());
        this.communicationListeners = Collections.newSetFromMap(new ConcurrentHashMap<IChromecastCommunicationListener, Boolean>());

        final CastContext castContext;
        // Any exception while getting the shared CastContext ends construction early; the listener
        // sets are already built, so subscribe calls still work.
        try {
            castContext = CastContext.getSharedInstance(context);
        } catch (Exception e) {
            return;
        }

        if (castContext == null) {
            return;
        }
        // Parsed custom-channel messages reach communication subscribers on the thread that
        // delivered the callback, with no main-handler post.
        communicationChannel.listener = new CommunicationChannel.IListener() {
            @Override
            public void onMessageReceived(final ChromeCastMessage message) {
                for (IChromecastCommunicationListener listener : communicationListeners) {
                    listener.onCommunicationMessageReceived(message);
                }
            }
        };

        this.sessionManager = castContext.getSessionManager();
        // The session listener is added before reading the current session, so transitions after
        // this point are reported through CastSessionListener.
        this.sessionManager.addSessionManagerListener(new CastSessionListener());
        this.castSession = this.sessionManager.getCurrentCastSession();

        if (this.castSession == null) {
            return;
        }
        // Adopts a session that is already connecting or connected at construction time: STARTING
        // when it reports connecting, otherwise STARTED, and the remote controller, cast listener
        // and device are bound right away.
        final boolean isConnecting = this.castSession.isConnecting();
        final boolean isConnected = this.castSession.isConnected();

        if (isConnecting || isConnected) {
            this.sessionStatus = isConnecting ? ChromeCastSessionStatus.STARTING : ChromeCastSessionStatus.STARTED;
            bindRemoteClient(this.castSession.getRemoteMediaClient());
            registerCastListener(this.castSession);
            updateCastDevice(this.castSession);
        }
    }

    /**
     * Takes a snapshot of the session's device id and friendly name; with no session or no device
     * the field becomes null, which getConnectedDevice then returns.
     */
    private void updateCastDevice(final CastSession castSession) {
        if (castSession != null && castSession.getCastDevice() != null) {
            final CastDevice castDevice = castSession.getCastDevice();
            this.connectedDevice = new ChromeCastDevice(castDevice.getDeviceId(), castDevice.getFriendlyName());
            return;
        } else {
            this.connectedDevice = null;
        }
    }

    /**
     * Releases any previous controller before creating the new one, so only one controller at a
     * time forwards events to remoteListener; the client must not be null.
     */
    private void bindRemoteClient(@NonNull final RemoteMediaClient remoteMediaClient) {
        if (this.remoteController != null) {
            this.remoteController.release();
            this.remoteController = null;
        }
        this.remoteController = new ChromecastRemoteController(remoteMediaClient);
        this.remoteController.listener = this.remoteListener;
    }

    /**
     * Attaches the communication channel under the custom namespace and swaps in a fresh volume
     * listener; an IOException from setMessageReceivedCallbacks also skips the volume-listener
     * step, leaving castListener unchanged.
     */
    private void registerCastListener(final CastSession castSession) {
        if (castSession == null) {
            return;
        }
        try {
            final Cast.MessageReceivedCallback messageReceivedCallback = this.communicationChannel;
            final String namespace = CommunicationChannel.getNamespace();
            castSession.setMessageReceivedCallbacks(namespace, messageReceivedCallback);

            if (this.castListener != null) {
                castSession.removeCastListener(this.castListener);
            }
            // Volume changes are reposted to the main handler so each player subscriber receives
            // onVolumeUpdated on the main thread.
            this.castListener = new Cast.Listener() {
                @Override
                public void onVolumeChanged() {
                    super.onVolumeChanged();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IChromecastPlayerListener playerListener : playerListeners) {
                                playerListener.onVolumeUpdated();
                            }
                        }
                    });
                }
            };
            castSession.addCastListener(this.castListener);
        } catch (IOException ignored) {
        }
    }

    @Override
    public void addCommunicationSubscriber(@NonNull final IChromecastCommunicationListener listener) {
        this.communicationListeners.add(listener);
    }

    @Override
    public void addPlayerSubscriber(@NonNull final IChromecastPlayerListener listener) {
        this.playerListeners.add(listener);
    }

    @Override
    public void addSessionSubscriber(@NonNull final IChromecastSessionListener listener) {
        this.sessionListeners.add(listener);
    }

    /**
     * Scans the MediaRouter routes for ids equal to providerId and posts the selection to the main
     * thread; with no match nothing happens, and the resulting session is reported later through
     * CastSessionListener.
     */
    @Override
    public void connect(@NonNull final String providerId) {
        final MediaRouter router = MediaRouter.getInstance(this.context);
        for (final MediaRouter.RouteInfo route : router.getRoutes()) {
            if (StringUtil.isEquals(route.getId(), providerId)) {
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        router.selectRoute(route);
                    }
                });
            }
        }
    }

    /**
     * Posts endCurrentSession(true), which also asks the receiver to stop casting; the teardown
     * itself happens in onSessionEnded.
     */
    @Override
    public void disconnect() {
        if (this.sessionManager == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ChromeCastControllerImpl.this.sessionManager
                        .endCurrentSession(true);

            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ChromeCastMedia getActiveMedia() {
        return this.activeMedia;

    }

    @Override
    @NonNull
    public String getAppServiceKey() {
        return "xcore:chromecast_v3";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ChromeCastDevice getConnectedDevice() {
        return this.connectedDevice;
    }

    @Override
    @NonNull
    public ChromeCastRemoteStatus getPlayerStatus() {
        return this.playerStatus;
    }

    @Override
    @NonNull
    public ChromeCastSessionStatus getSessionStatus() {
        return this.sessionStatus;

    }

    /**
     * Returns 0 when there is no session or device, or when the session is neither connected nor
     * connecting; otherwise it returns the session volume as reported by the Cast SDK.
     */
    @Override
    public double getVolume() {
        if (this.castSession == null
                || this.castSession.getCastDevice() == null
                || (!this.castSession.isConnected() && !this.castSession.isConnecting())) {
            return 0;
        }
        return this.castSession.getVolume();
    }

    @Override
    public void pause() {
        if (this.remoteController == null) {
            return;
        }
        this.remoteController.pause();
    }

    @Override
    public void refreshMediaStatus() {
        if (this.remoteController == null) {
            return;
        }
        this.remoteController.refreshMediaStatus();
    }

    @Override
    public void removePlayerSubscriber(@NonNull final IChromecastPlayerListener listener) {
        this.playerListeners.remove(listener);
    }

    @Override
    public void removeSessionSubscriber(@NonNull final IChromecastSessionListener listener) {
        this.sessionListeners.remove(listener);
    }

    /**
     * Converts the push media into a MediaInfo with buildMediaInfo and hands it to the bound
     * controller's restart.
     */
    @Override
    public void restart(@NonNull final ChromeCastPushMedia media) {
        if (this.remoteController == null) {
            return;
        }
        this.remoteController.restart(MediaInfoExtensionsKt.buildMediaInfo(media));
    }

    /**
     * A player that is IDLE or STOPPED is told to replay; PAUSED, PLAYED or any other status gets
     * a plain resume.
     */
    @Override
    public void resume() {
        if (this.remoteController == null) {
            return;
        }
        if (this.playerStatus == ChromeCastRemoteStatus.IDLE
                || this.playerStatus == ChromeCastRemoteStatus.STOPPED) {
            this.remoteController.replay();
        } else {
            this.remoteController.resume();
        }
    }

    @Override
    public void scrub(final long position) {
        if (this.remoteController == null) {
            return;
        }
        this.remoteController.scrub(position);
    }

    /**
     * Delivers a caller-supplied error to every player subscriber's onIdleError on the main
     * thread, the same callback that receiver-side errors reach through RemotePlayerListener.
     */
    @Override
    public void sendError(@NotNull final CastError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IChromecastPlayerListener listener : playerListeners) {
                    listener.onIdleError(error);
                }
            }
        });
    }

    @Override
    public void sendMediaTracks(@NonNull final long[] tracks) {
        if (this.remoteController == null) {
            return;
        }
        this.remoteController.sendMediaTracks(tracks);
    }

    /**
     * The message is serialised with Gson on the caller's thread, but castSession is read only
     * when the posted task runs, so the send goes to whatever session is current then and is
     * skipped unless it is connected.
     */
    @Override
    public void sendMessage(@NonNull final ChromeCastMessage message) {
        final String json = IGsonFactory.Impl.get().getInstance().toJson(message);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final CastSession session = castSession;
                if (session != null && session.isConnected()) {
                    session.sendMessage(CommunicationChannel.getNamespace(), json);
                }
            }
        });
    }

    @Override
    public void shift(final long position) {
        if (this.remoteController == null) {
            return;
        }
        this.remoteController.shift(position);
    }

    @Override
    public void start(@NonNull final ChromeCastPushMedia media, final long position) {
        if (this.remoteController == null) {
            return;
        }
        this.remoteController.start(MediaInfoExtensionsKt.buildMediaInfo(media), position);
    }

    @Override
    public void stop() {
        if (this.remoteController == null) {
            return;
        }
        this.remoteController.stop();
    }

    /**
     * Converts the message to a JSONObject through its Gson string; if that conversion throws
     * JSONException, no stop is sent.
     */
    @Override
    public void stop(@NonNull final ChromeCastMessage message) {
        if (this.remoteController == null) {
            return;
        }
        final String json = IGsonFactory.Impl.get().getInstance().toJson(message);
        try {
            this.remoteController.stop(new JSONObject(json));
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * Unlike resume(), only STOPPED leads to replay; an IDLE player is passed to the controller's
     * toggle.
     */
    @Override
    public void toggle() {
        if (this.remoteController == null) {
            return;
        }
        if (this.playerStatus == ChromeCastRemoteStatus.STOPPED) {
            this.remoteController.replay();
        } else {
            this.remoteController.toggle();
        }
    }

    /**
     * The null check happens on the caller's thread, while the posted task reads castSession again
     * when it runs; an IOException from setVolume is dropped.
     */
    @Override
    public void updateVolume(final double volume) {
        if (this.castSession == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    castSession.setVolume(volume);
                } catch (final IOException ignored) {
                }
            }
        });
    }

    /**
     * Static, so it holds no reference to the outer controller; each incoming string is parsed
     * with Gson into a ChromeCastMessage, and any exception from parsing or from the listener is
     * swallowed.
     */
    final static class CommunicationChannel implements Cast.MessageReceivedCallback {

        static String getNamespace() {
            return "urn:x-cast:com.lgiorion.cast.control";
        }

        IListener listener;

        @Override
        public final void onMessageReceived(CastDevice castDevice, String namespace, final String message) {
            if (this.listener == null) {
                return;
            }
            try {
                final ChromeCastMessage parsed = IGsonFactory.Impl.get().getInstance().fromJson(message,
                        ChromeCastMessage.class);
                this.listener.onMessageReceived(parsed);
            } catch (Exception ignored) {
            }
        }

        public interface IListener {
            void onMessageReceived(ChromeCastMessage message);
        }
    }

    /**
     * Turns controller callbacks into playerStatus changes and subscriber notifications, running
     * on whatever thread the controller calls it from.
     */
    final class RemotePlayerListener implements ChromecastRemoteController.IListener {

        @Override
        public final void onPlayerIdle(final int reason) {
            // Reasons -1 and 0 both set playerStatus to IDLE and notify; any other code, for
            // example 2, changes nothing and notifies no one.
            switch (reason) {
                case -1:
                    this.notifyStateUpdated(ChromeCastControllerImpl.this.playerStatus = ChromeCastRemoteStatus.IDLE);
                    break;
                case 0:
                    this.notifyStateUpdated(ChromeCastControllerImpl.this.playerStatus = ChromeCastRemoteStatus.IDLE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public final void onPlayerIdleError(final CastError.CastDomainError error) {
            for (IChromecastPlayerListener listener : ChromeCastControllerImpl.this.playerListeners) {
                listener.onIdleError(error);
            }
        }

        /**
         * A status without MediaInfo is ignored and activeMedia keeps its old value; subscribers
         * are notified before the field is assigned, so getActiveMedia called inside
         * onMetadataUpdated still returns the previous media.
         */
        @Override
        public final void onPlayerMediaStatusUpdated(final MediaStatus mediaStatus) {
            final MediaInfo mediaInfo = mediaStatus.getMediaInfo();
            if (mediaInfo == null) {
                return;
            }
            final ChromeCastMedia activeMedia = ChromeCastMediaExtensionsKt.buildChromeCastMedia(mediaStatus);
            for (final IChromecastPlayerListener playerListener : ChromeCastControllerImpl.this.playerListeners) {
                playerListener.onMetadataUpdated(activeMedia);
            }
            ChromeCastControllerImpl.this.activeMedia = activeMedia;

        }

        @Override
        public final void onPlayerPlaybackStatusUpdated(final ChromeCastRemoteStatus remoteStatus) {
            // Buffering events are passed on without touching playerStatus, so after PLAYED then
            // BUFFERING_STARTED the field stays PLAYED and resume() or toggle() decide from
            // PLAYED.
            switch (remoteStatus) {
                case BUFFERING_ENDED:
                    this.notifyStateUpdated(ChromeCastRemoteStatus.BUFFERING_ENDED);
                    break;
                case BUFFERING_STARTED:
                    this.notifyStateUpdated(ChromeCastRemoteStatus.BUFFERING_STARTED);
                    break;
                case PAUSED:
                    this.notifyStateUpdated(ChromeCastControllerImpl.this.playerStatus = ChromeCastRemoteStatus.PAUSED);
                    break;
                case PLAYED:
                    this.notifyStateUpdated(ChromeCastControllerImpl.this.playerStatus = ChromeCastRemoteStatus.PLAYED);
                    break;
                case IDLE:
                    this.notifyStateUpdated(ChromeCastControllerImpl.this.playerStatus = ChromeCastRemoteStatus.IDLE);
                    break;
                case STOPPED:
                    this.notifyStateUpdated(ChromeCastControllerImpl.this.playerStatus = ChromeCastRemoteStatus.STOPPED);
                    break;
            }
        }

        @Override
        public final void onPlayerProgressUpdated(final long position, final long length) {
            for (final IChromecastPlayerListener playerListener : ChromeCastControllerImpl.this.playerListeners) {
                playerListener.onProgressUpdated(position, length);
            }
        }

        private void notifyStateUpdated(final ChromeCastRemoteStatus status) {
            for (final IChromecastPlayerListener playerListener : ChromeCastControllerImpl.this.playerListeners) {
                playerListener.onStateUpdated(status);
            }
        }
    }

    /**
     * Registered once in the constructor; each callback writes sessionStatus before notifying
     * session subscribers, so getSessionStatus inside a listener already shows the new state.
     */
    final class CastSessionListener implements SessionManagerListener<Session> {

        /**
         * Releases and clears the remote controller, device and active media; castSession is left
         * as is, so getVolume and sendMessage rely on its connected state.
         */
        @Override
        public final void onSessionEnded(final Session session, final int reason) {
            ChromeCastControllerImpl.this.sessionStatus = ChromeCastSessionStatus.ENDED;
            if (ChromeCastControllerImpl.this.remoteController != null) {
                ChromeCastControllerImpl.this.remoteController.release();
            }
            ChromeCastControllerImpl.this.remoteController = null;
            ChromeCastControllerImpl.this.connectedDevice = null;
            ChromeCastControllerImpl.this.activeMedia = null;

            // A non-success reason becomes a FATAL session error carrying the raw status code, and
            // subscribers receive onSessionStatusFailed instead of an ENDED update.
            if (reason != CastStatusCodes.SUCCESS) {
                final CastError.CastDomainError error = new CastError.CastDomainError(
                        CastErrorScenario.SESSION,
                        CastErrorComponent.CAST_STATUS_CODE,
                        CastErrorLevel.FATAL,
                        reason);

                for (final IChromecastSessionListener sessionListener : ChromeCastControllerImpl.this.sessionListeners) {
                    sessionListener.onSessionStatusFailed(error);
                }
            } else {
                for (final IChromecastSessionListener sessionListener : ChromeCastControllerImpl.this.sessionListeners) {
                    sessionListener.onSessionStatusUpdated(ChromeCastSessionStatus.ENDED);
                }
            }
        }

        @Override
        public final void onSessionEnding(final Session session) {
            ChromeCastControllerImpl.this.sessionStatus = ChromeCastSessionStatus.ENDING;
            for (final IChromecastSessionListener sessionListener : ChromeCastControllerImpl.this.sessionListeners) {
                sessionListener.onSessionStatusUpdated(ChromeCastSessionStatus.ENDING);
            }
        }

        /**
         * Sets UNKNOWN and reports the resume failure as a FATAL session error with the given
         * reason code.
         */
        @Override
        public final void onSessionResumeFailed(final Session session, final int reason) {
            ChromeCastControllerImpl.this.sessionStatus = ChromeCastSessionStatus.UNKNOWN;
            final CastError.CastDomainError error = new CastError.CastDomainError(
                    CastErrorScenario.SESSION,
                    CastErrorComponent.CAST_STATUS_CODE,
                    CastErrorLevel.FATAL,
                    reason);
            for (final IChromecastSessionListener sessionListener : ChromeCastControllerImpl.this.sessionListeners) {
                sessionListener.onSessionStatusFailed(error);
            }
        }

        /**
         * Fetches the session manager and current session again, then registers the channel,
         * updates the device and rebinds the controller in that order; bindRemoteClient expects
         * the current session to exist and to supply a client.
         */
        @Override
        public final void onSessionResumed(final Session session,
                                           final boolean wasSuspended) {
            ChromeCastControllerImpl.this.sessionStatus = ChromeCastSessionStatus.STARTED;

            final CastContext castContext;
            try {
                castContext = CastContext.getSharedInstance(ChromeCastControllerImpl.this.context);
            } catch (Exception e) {
                return;
            }

            if (castContext == null) {
                return;
            }
            ChromeCastControllerImpl.this.sessionManager = castContext.getSessionManager();
            ChromeCastControllerImpl.this.castSession = ChromeCastControllerImpl.this.sessionManager.getCurrentCastSession();
            registerCastListener(ChromeCastControllerImpl.this.castSession);
            updateCastDevice(ChromeCastControllerImpl.this.castSession);
            bindRemoteClient(ChromeCastControllerImpl.this.castSession.getRemoteMediaClient());

            for (final IChromecastSessionListener sessionListener : ChromeCastControllerImpl.this.sessionListeners) {
                sessionListener.onSessionStatusUpdated(ChromeCastSessionStatus.STARTED);
            }

        }

        /**
         * Picks up the session and device while resuming but does not bind a controller; that
         * happens in onSessionResumed.
         */
        @Override
        public final void onSessionResuming(final Session session, final String id) {
            ChromeCastControllerImpl.this.sessionStatus = ChromeCastSessionStatus.STARTING;

            final CastContext castContext;
            try {
                castContext = CastContext.getSharedInstance(ChromeCastControllerImpl.this.context);
            } catch (Exception e) {
                return;
            }
            if (castContext == null) {
                return;
            }
            ChromeCastControllerImpl.this.sessionManager = castContext.getSessionManager();
            ChromeCastControllerImpl.this.castSession = ChromeCastControllerImpl.this.sessionManager.getCurrentCastSession();
            updateCastDevice(ChromeCastControllerImpl.this.castSession);
            for (final IChromecastSessionListener sessionListener : ChromeCastControllerImpl.this.sessionListeners) {
                sessionListener.onSessionStatusUpdated(ChromeCastSessionStatus.STARTING);
            }
        }

        /**
         * Sets UNKNOWN, clears the device and reports a FATAL session error with the start-failure
         * reason.
         */
        @Override
        public final void onSessionStartFailed(final Session session,
                                               final int reason) {

            ChromeCastControllerImpl.this.sessionStatus = ChromeCastSessionStatus.UNKNOWN;
            ChromeCastControllerImpl.this.connectedDevice = null;

            final CastError.CastDomainError error = new CastError.CastDomainError(
                    CastErrorScenario.SESSION,
                    CastErrorComponent.CAST_STATUS_CODE,
                    CastErrorLevel.FATAL,
                    reason);
            for (IChromecastSessionListener sessionListener : ChromeCastControllerImpl.this.sessionListeners) {
                sessionListener.onSessionStatusFailed(error);
            }
        }

        /**
         * Rebinds only when the id differs from the last one or no controller is bound, using the
         * castSession stored in onSessionStarting; a second start with the same id and a live
         * controller just notifies STARTED.
         */
        @Override
        public final void onSessionStarted(final Session session,
                                           final String sessionId) {

            ChromeCastControllerImpl.this.sessionStatus = ChromeCastSessionStatus.STARTED;

            if (!StringUtil.isEquals(ChromeCastControllerImpl.this.sessionId, sessionId)
                    || ChromeCastControllerImpl.this.remoteController == null) {
                bindRemoteClient(ChromeCastControllerImpl.this.castSession.getRemoteMediaClient());
                registerCastListener(ChromeCastControllerImpl.this.castSession);
            }
            ChromeCastControllerImpl.this.sessionId = sessionId;

            for (final IChromecastSessionListener sessionListener : ChromeCastControllerImpl.this.sessionListeners) {
                sessionListener.onSessionStatusUpdated(ChromeCastSessionStatus.STARTED);
            }

        }

        /**
         * Resets playerStatus to IDLE so a previous session's PAUSED or STOPPED does not steer
         * resume() or toggle(), then adopts the new current session, its channel and device; the
         * controller is bound later in onSessionStarted.
         */
        @Override
        public final void onSessionStarting(final Session session) {
            ChromeCastControllerImpl.this.sessionStatus = ChromeCastSessionStatus.STARTING;
            ChromeCastControllerImpl.this.playerStatus = ChromeCastRemoteStatus.IDLE;
            ChromeCastControllerImpl.this.castSession = ChromeCastControllerImpl.this.sessionManager.getCurrentCastSession();
            registerCastListener(ChromeCastControllerImpl.this.castSession);
            updateCastDevice(ChromeCastControllerImpl.this.castSession);
            for (final IChromecastSessionListener sessionListener : ChromeCastControllerImpl.this.sessionListeners) {
                sessionListener.onSessionStatusUpdated(ChromeCastSessionStatus.STARTING);
            }
        }

        /**
         * Only marks the status UNKNOWN; subscribers are not notified and the bound controller is
         * kept.
         */
        @Override
        public final void onSessionSuspended(final Session session,
                                             final int reason) {
            ChromeCastControllerImpl.this.sessionStatus = ChromeCastSessionStatus.UNKNOWN;
        }
    }
}
