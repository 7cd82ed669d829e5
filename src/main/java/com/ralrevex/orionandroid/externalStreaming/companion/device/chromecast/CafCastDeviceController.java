/*
 * Runs a Chromecast session through the Cast application framework for the companion-device layer.
 * Three inner listeners turn session, player and custom-message events from chromeCastController
 * into calls on the shared listener, and fill connectedDevice and langCapabilities from
 * BaseCastDeviceController. Playback requests go through ChromeCastCafControllerService, which is
 * bound when a session reaches STARTED or when initPlayback runs before the binding exists. Params
 * that arrive before the connection is made wait in pendingParams and are replayed in
 * onServiceConnected. The service reports back through a callback that either starts media on
 * chromeCastController or hands it an error, and the binding is released when the session ends or
 * fails.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.chromecastcore.IChromeCastController;
import com.ralrevex.orionandroid.chromecastcore.IChromecastCommunicationListener;
import com.ralrevex.orionandroid.chromecastcore.IChromecastPlayerListener;
import com.ralrevex.orionandroid.chromecastcore.IChromecastSessionListener;
import com.ralrevex.orionandroid.chromecastcore.model.ChromeCastDevice;
import com.ralrevex.orionandroid.chromecastcore.model.ChromeCastMessage;
import com.ralrevex.orionandroid.chromecastcore.model.ChromeCastRemoteStatus;
import com.ralrevex.orionandroid.chromecastcore.model.ChromeCastSessionStatus;
import com.ralrevex.orionandroid.chromecastcore.model.error.CastError;
import com.ralrevex.orionandroid.chromecastcore.model.error.CastErrorLevel;
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastMedia;
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastPushMedia;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalDevice;
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalDeviceStatus;
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalPlayerParams;
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalPlayerStatus;
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalSessionStatus;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.companiondevice.CastPlayerInterruptionModel;

import org.json.JSONException;
import org.json.JSONObject;

public class CafCastDeviceController extends BaseCastDeviceController {

    /**
     * Set only in onServiceConnected. Use it only while serviceBound is true, because it is not
     * cleared when the service disconnects or is unbound.
     */
    private ChromeCastCafControllerService castService;
    /**
     * True from onServiceConnected until onServiceDisconnected or unbindFromService. initPlayback
     * uses it to choose between calling the service directly and queueing the params.
     */
    private boolean serviceBound;
    /**
     * Set after every bindService call and cleared only by unbindFromService. It is already true
     * while a connection is still pending, so an unbind right after binding is not skipped.
     */
    private boolean bindRequested;
    /**
     * Holds a single request. A second initPlayback before the connection arrives overwrites the
     * first, so only the latest params are played.
     */
    private ExternalPlayerParams pendingParams;

    public CafCastDeviceController(Context context, IChromeCastController controller) {
        super(context, controller);
    }

    // 0 live, 1 replay, 3 startover, 4 vod (also the fallback)
    private static int mapAssetType(final JSONObject customData) {
        // Covers both no active media and media without custom data.
        if (customData == null) {
            return 4;
        }

        // A missing "assetType" key makes getString throw, which is caught below and falls through
        // to 4. Matching is exact and case-sensitive: {"assetType":"replay"} gives 1, while "Live"
        // or "catchup" falls back to 4.
        try {
            if (customData.getString("assetType").equals("vod")) {
                return 4;
            } else if (customData.getString("assetType").equals("live")) {
                return 0;
            } else if (customData.getString("assetType").equals("replay")) {
                return 1;
            } else if (customData.getString("assetType").equals("startover")) {
                return 3;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 4;
    }

    @Override
    protected IChromecastCommunicationListener getCommunicationListener() {
        return new CafCommunicationListener();
    }

    @Override
    protected IChromecastPlayerListener getPlayerListener() {
        return new CafPlayerListener();
    }

    @Override
    public String getPlayerMetadataId() {
        // With no active media this gives an empty id rather than null.
        if (chromeCastController.getActiveMedia() == null) {
            return "";
        } else {
            return chromeCastController.getActiveMedia().getContentId();
        }
    }

    @Override
    public int getPlayerMetadataType() {
        final ChromeCastMedia activeMedia = chromeCastController.getActiveMedia();
        // Both null media and null custom data end in mapAssetType's fallback value.
        return mapAssetType(activeMedia == null ? null : activeMedia.getCustomData());
    }

    @Override
    protected IChromecastSessionListener getSessionListener() {
        return new CafSessionListener();
    }

    @Override
    public void initPlayback(ExternalPlayerParams params) {
        // Null params are dropped before any binding is attempted.
        if (params == null) {
            return;
        }

        // The service is connected asynchronously, so until it is, the params wait for
        // onServiceConnected.
        if (serviceBound) {
            // The connection already exists, so the request goes straight to the service and
            // pendingParams stays untouched.
            castService.initPlayback(params.getId(), params.getType(), params.getStartPosition());
            return;
        }
        // Replaces any earlier params that are still waiting for the connection.
        pendingParams = params;
        final Intent intent = new Intent(context, ChromeCastCafControllerService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. onServiceConnected arrives
        // later as a callback, not during this call.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Without this flag, unbindFromService would skip the unbind and leave this binding in
        // place after the session ends.
        bindRequested = true;
    }

    @Override
    public void onAudioSelected(long[] mediaTrackIds) {
        // The ids passed in go to sendMediaTracks unchanged.
        chromeCastController.sendMediaTracks(mediaTrackIds);
    }

    @Override
    public void onSubtitlesSelected(long[] mediaTrackIds) {
        // Handled the same way as onAudioSelected: the ids go to the same sendMediaTracks call.
        chromeCastController.sendMediaTracks(mediaTrackIds);
    }

    /**
     * The connection hands service callbacks to chromeCastController. bindRequested is what lets
     * unbindFromService skip an unbind when no binding was made.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            // Assumes the binder is the service's CafBinder. Any other binder type would throw
            // ClassCastException here.
            final ChromeCastCafControllerService.CafBinder binder = (ChromeCastCafControllerService.CafBinder) service;
            castService = binder.getService();
            // The callback is installed before serviceBound is set and before the pending request
            // is replayed, so results of that initPlayback already reach chromeCastController.
            castService.setListener(new ChromeCastCafControllerService.IChromeCastPlayerController() {
                @Override
                public void start(final ChromeCastPushMedia media, final long startPosition) {
                    // Clears any notification posted by an earlier fatal error (see reportError)
                    // before the new media starts.
                    ChromeCastUtils.cancelNotification(context);
                    chromeCastController.start(media, startPosition);
                }

                @Override
                public void stopWithError(final CastError error) {
                    chromeCastController.sendError(error);
                }
            });
            serviceBound = true;
            // The queued request is replayed once and then cleared, so a later reconnection does
            // not play it again.
            if (pendingParams != null) {
                castService.initPlayback(pendingParams.getId(), pendingParams.getType(), pendingParams.getStartPosition());
                pendingParams = null;
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // Only serviceBound is cleared. bindRequested stays true so the binding is still
            // released later, and the next initPlayback queues its params and binds again.
            serviceBound = false;
        }
    };

    /**
     * Turns player events from chromeCastController into calls on listener: errors, metadata and
     * tracks, progress, playback state and volume.
     */
    final class CafPlayerListener implements IChromecastPlayerListener {

        // reason: 0 default, 1 verification required, 2 device unregistered, 3 notify, 4 device limit reached
        private void reportError(final int reason, final String message, final int code, final CastErrorLevel level) {
            switch (level) {
                case WARNING:
                    listener.onPlayerWarning(message);
                    break;
                case FATAL:
                    ChromeCastUtils.showNotification(context, message);
                    listener.onPlayerInterrupted(CastPlayerInterruptionModel.builder()
                            .setReason(reason)
                            .setMessage(message)
                            .setCode(code)
                            .build());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onIdleError(final @NonNull CastError error) {
            // Domain errors always use reason 0 and put their code into the message text. For
            // example, code 42 yields the "with code" message filled with "42", and 42 is also
            // passed as the code.
            if (error instanceof CastError.CastDomainError) {
                CastError.CastDomainError domainError = (CastError.CastDomainError) error;
                reportError(0,
                        context.getString(R.string.COMPANION_DEVICE_CHROMECAST_ERROR_MESSAGE_WITH_CODE, String.valueOf(domainError.getCode())),
                        domainError.getCode(),
                        domainError.getLevel()
                );
            } else if (error instanceof CastError.CastGeneralError) {
                final CastError.CastGeneralError generalError = (CastError.CastGeneralError) error;
                final int code = generalError.getCode();
                final CastErrorLevel level = generalError.getLevel();
                // Both PIN types use reason 1, DEVICE_UNREGISTERED uses 2,
                // DEVICE_ACTION_LIMIT_REACHED uses 3 and DEVICE_LIMIT_REACHED uses 4. Any other
                // type, such as CONCURRENCY or GENERAL, gets reason 0 and the generic message.
                // CastError subclasses other than the two checked here produce no report.
                switch (generalError.getType()) {
                    case PARENTAL_PIN:
                        reportError(1,
                                context.getString(R.string.CHROMECAST_PARENTAL_CREDENTIAL_VERIFICATION),
                                code,
                                level
                        );
                        break;
                    case ADULT_PIN:
                        reportError(1,
                                context.getString(R.string.CHROMECAST_ADULT_CREDENTIAL_VERIFICATION),
                                code,
                                level
                        );
                        break;
                    case DEVICE_ACTION_LIMIT_REACHED:
                        // The message parameter is inserted into the string. When the error comes
                        // from CastPlayerErrorListenerImpl, this is the formatted date that it
                        // builds from the error time.
                        reportError(3,
                                context.getString(R.string.CHROMECAST_DEVICE_UNREGISTERED_ACTIONLIMITREACHED, generalError.getMessageParam()),
                                code,
                                level
                        );
                        break;
                    case DEVICE_LIMIT_REACHED:
                        reportError(4,
                                context.getString(R.string.CHROMECAST_DEVICE_UNREGISTERED_DEVICELIMITREACHED),
                                code,
                                level
                        );
                        break;
                    case DEVICE_UNREGISTERED:
                        reportError(2,
                                context.getString(R.string.CHROMECAST_DEVICE_UNREGISTERED),
                                code,
                                level
                        );
                        break;
                    default:
                        reportError(0,
                                context.getString(R.string.COMPANION_DEVICE_CHROMECAST_ERROR_MESSAGE),
                                code,
                                level
                        );
                        break;
                }
            }
        }

        @Override
        public void onMetadataUpdated(final @NonNull ChromeCastMedia media) {
            // Read before listener is called, so the comparison uses the media that was active
            // before this update.
            final ChromeCastMedia activeMedia = chromeCastController.getActiveMedia();

            final boolean isMediaSelected = media != null;
            final boolean mediaMissedOnStart = activeMedia == null && media != null;
            final boolean mediaContentChanged =
                    isMediaSelected && activeMedia != null && !StringUtil.isEquals(activeMedia.getContentId(), media.getContentId());

            // INITIALIZED fires when media appears with nothing active, or when the content id
            // changes. For example, active "A" and incoming "B" trigger it, but incoming "A" only
            // refreshes the tracks and metadata below.
            if (mediaMissedOnStart || mediaContentChanged) {
                listener.onPlayerStatusUpdated(ExternalPlayerStatus.INITIALIZED);
            }

            if (isMediaSelected) {
                // Tracks are stored first, then written through the lang provider, and only then
                // are observers notified, so the store already holds the new selection when they
                // react.
                langCapabilities.setTracks(media.getActiveMediaTrackIds(), media.getMediaTracks());
                langCapabilities.getLangProvider().updateStore(context, langCapabilities);
                langCapabilities.notifyChanged();

                listener.onPlayerMetadataUpdated(media.getContentId(), mapAssetType(media.getCustomData()));
            }
        }

        @Override
        public void onProgressUpdated(final long progress, final long duration) {
            // The middle argument is always passed as 0 from here.
            listener.onPlayerProgressUpdated(progress, 0, duration);
        }

        @Override
        public void onStateUpdated(final @NonNull ChromeCastRemoteStatus status) {
            // IDLE is reported as FINISHED and PLAYED as RESUMED. There is no default branch, so
            // any status not listed produces no update.
            switch (status) {
                case PAUSED:
                    listener.onPlayerStatusUpdated(ExternalPlayerStatus.PAUSED);
                    break;
                case PLAYED:
                    listener.onPlayerStatusUpdated(ExternalPlayerStatus.RESUMED);
                    break;
                case IDLE:
                    listener.onPlayerStatusUpdated(ExternalPlayerStatus.FINISHED);
                    break;
                case STOPPED:
                    listener.onPlayerStatusUpdated(ExternalPlayerStatus.STOPPED);
                    break;
                case BUFFERING_STARTED:
                    listener.onPlayerStatusUpdated(ExternalPlayerStatus.BUFFERING_STARTED);
                    break;
                case BUFFERING_ENDED:
                    listener.onPlayerStatusUpdated(ExternalPlayerStatus.BUFFERING_ENDED);
                    break;
            }
        }

        @Override
        public void onVolumeUpdated() {
            listener.onPlayerVolumeUpdated();
        }
    }

    /**
     * Handles custom-namespace messages from the receiver. Only "sessionAuthTokenRequired"
     * triggers any action.
     */
    final class CafCommunicationListener implements IChromecastCommunicationListener {

        @Override
        public void onCommunicationMessageReceived(final @NonNull ChromeCastMessage message) {
            final String event = message.getEvent();

            // Events that StringUtil.isEmpty accepts are dropped before the switch.
            if (StringUtil.isEmpty(event)) {
                return;
            }

            switch (event) {
                case "sessionAuthTokenRequired":
                    // A logged-in user gets a device token fetched asynchronously for the
                    // connected device. Otherwise an anonymous session message is sent at once.
                    if (HorizonConfig.getInstance().isLoggedIn()) {
                        final ChromeCastDevice device = chromeCastController.getConnectedDevice();

                        if (device != null) {
                            IViewModelFactory.Impl.get().getDeviceAuthorizationToken(device.getId()).enqueueAutoUnsubscribe(new IAliveUpdate<String>() {
                                @Override
                                public boolean isAlive() {
                                    // Reports true only while the session is STARTING or STARTED.
                                    return chromeCastController.getSessionStatus() == ChromeCastSessionStatus.STARTING
                                            || chromeCastController.getSessionStatus() == ChromeCastSessionStatus.STARTED;
                                }

                                @Override
                                public void onError(final Throwable error) {
                                    // If the token cannot be fetched, the whole cast session is
                                    // disconnected rather than left unauthenticated.
                                    chromeCastController.disconnect();
                                }

                                @Override
                                public void onResult(final String deviceToken) {
                                    // The device is read again when the result arrives, because it
                                    // may have changed or gone away during the fetch. If it is
                                    // null, no message is sent.
                                    final ChromeCastDevice device = chromeCastController.getConnectedDevice();

                                    if (device != null) {
                                        final String countryCode = HorizonConfig.getInstance().getCountryCode();
                                        final String oespLanguage = HorizonConfig.getInstance().getOESPLanguage();

                                        chromeCastController.sendMessage(
                                                CommunicationUtils.generateSessionAuthMessage(
                                                        countryCode,
                                                        oespLanguage,
                                                        deviceToken,
                                                        device.getId()
                                                )
                                        );
                                    }
                                }
                            });
                        }
                    } else {
                        final String countryCode = HorizonConfig.getInstance().getCountryCode();
                        final String oespLanguage = HorizonConfig.getInstance().getOESPLanguage();

                        chromeCastController.sendMessage(
                                CommunicationUtils.generateAnonymousSessionMessage(
                                        countryCode,
                                        oespLanguage
                                )
                        );
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Tracks session lifecycle: publishes session status, keeps connectedDevice current, binds the
     * playback service on STARTED and releases it on ENDED or on failure.
     */
    final class CafSessionListener implements IChromecastSessionListener {

        /**
         * Clearing both flags means the next initPlayback finds no binding and binds again.
         */
        private void unbindFromService() {
            if (bindRequested) {
                context.unbindService(serviceConnection);
                bindRequested = false;
                serviceBound = false;
            }
        }

        @Override
        public void onSessionStatusFailed(final @NonNull CastError.CastDomainError error) {
            // A failed session clears the device, reports the error code, removes any error
            // notification and releases the service binding.
            connectedDevice = null;
            listener.onSessionStatusFailed("Chromecast", error.getCode());
            ChromeCastUtils.cancelNotification(context);
            unbindFromService();
        }

        @Override
        public void onSessionStatusUpdated(final @NonNull ChromeCastSessionStatus status) {
            switch (status) {
                case STARTING:
                    listener.onSessionStatusUpdated("Chromecast", ExternalSessionStatus.STARTING);
                    break;
                case STARTED:
                    final ChromeCastDevice device = chromeCastController.getConnectedDevice();

                    // A STARTED status without a connected device returns early: nothing is bound
                    // and STARTED is not reported.
                    if (device == null) {
                        return;
                    }

                    // Recorded as ONLINE_RUNNING from the device's id and name.
                    connectedDevice = new ExternalDevice(device.getId(), device.getName(), ExternalDeviceStatus.ONLINE_RUNNING);

                    final Intent intent = new Intent(context, ChromeCastCafControllerService.class);
                    // The service is bound before STARTED is reported, so it is bound for the rest
                    // of the session, and params that the report sends wait for its connection.
                    context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    // Lets ENDED or a failure unbind this binding through unbindFromService.
                    bindRequested = true;
                    listener.onSessionStatusUpdated("Chromecast", ExternalSessionStatus.STARTED);

                    // Runs the same credential exchange as the "sessionAuthTokenRequired" message
                    // handler, here starting right after STARTED is reported.
                    if (HorizonConfig.getInstance().isLoggedIn()) {
                        final ChromeCastDevice connectedDevice = chromeCastController.getConnectedDevice();

                        if (connectedDevice != null) {
                            IViewModelFactory.Impl.get().getDeviceAuthorizationToken(connectedDevice.getId()).enqueueAutoUnsubscribe(new IAliveUpdate<String>() {
                                @Override
                                public boolean isAlive() {
                                    // Reports true only while the session is STARTING or STARTED.
                                    return chromeCastController.getSessionStatus() == ChromeCastSessionStatus.STARTING
                                            || chromeCastController.getSessionStatus() == ChromeCastSessionStatus.STARTED;
                                }

                                @Override
                                public void onError(final Throwable error) {
                                    // A failed token fetch disconnects the session that has just
                                    // started.
                                    chromeCastController.disconnect();
                                }

                                @Override
                                public void onResult(final String deviceToken) {
                                    // The device is read again when the token arrives, and no
                                    // message is sent if it has gone.
                                    final ChromeCastDevice device = chromeCastController.getConnectedDevice();

                                    if (device != null) {
                                        final String countryCode = HorizonConfig.getInstance().getCountryCode();
                                        final String oespLanguage = HorizonConfig.getInstance().getOESPLanguage();

                                        chromeCastController.sendMessage(
                                                CommunicationUtils.generateSessionAuthMessage(
                                                        countryCode,
                                                        oespLanguage,
                                                        deviceToken,
                                                        device.getId()
                                                )
                                        );
                                    }
                                }
                            });
                        }
                    } else {
                        final String countryCode = HorizonConfig.getInstance().getCountryCode();
                        final String oespLanguage = HorizonConfig.getInstance().getOESPLanguage();

                        chromeCastController.sendMessage(
                                CommunicationUtils.generateAnonymousSessionMessage(
                                        countryCode,
                                        oespLanguage
                                )
                        );
                    }
                    break;
                case ENDING:
                    listener.onSessionStatusUpdated("Chromecast", ExternalSessionStatus.ENDING);
                    break;
                case ENDED:
                    // ENDED clears the device, reports the status, removes the error notification
                    // and releases the binding.
                    connectedDevice = null;
                    listener.onSessionStatusUpdated("Chromecast", ExternalSessionStatus.ENDED);
                    ChromeCastUtils.cancelNotification(context);
                    unbindFromService();
                    break;
            }
        }
    }
}
