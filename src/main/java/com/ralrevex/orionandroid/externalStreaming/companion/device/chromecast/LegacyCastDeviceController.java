/*
 * Bridges a Chromecast controller to the app's external-device callbacks. Three inner listeners
 * turn session, player and message events into ExternalSessionStatus and ExternalPlayerStatus
 * calls on the inherited listener. Playback commands go two ways: init, scrub, audio and license
 * requests become intents to ChromeCastControllerService, while subtitles and replies go straight
 * to the controller. Playback id and type come from the custom JSON data of the active media, and
 * the start-over flags take precedence over the stored type. A started session sets
 * connectedDevice and starts the service; an ended or failed session clears it and stops the
 * service.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast;

import android.content.Context;
import android.content.Intent;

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
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastMediaStreamType;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalDevice;
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalDeviceStatus;
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalPlayerParams;
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalPlayerStatus;
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalSessionStatus;
import com.ralrevex.orionandroid.viewmodel.companiondevice.CastPlayerInterruptionModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LegacyCastDeviceController extends BaseCastDeviceController {
    public LegacyCastDeviceController(final Context context, final IChromeCastController chromeCastController) {
        super(context, chromeCastController);
    }

    /**
     * Each call builds a fresh listener. The inner classes are non-static, so they read the
     * controller, context and listener fields of the enclosing instance.
     */
    @Override
    protected IChromecastSessionListener getSessionListener() {
        return new SessionListener();
    }

    @Override
    protected IChromecastPlayerListener getPlayerListener() {
        return new PlayerListener();
    }

    @Override
    protected IChromecastCommunicationListener getCommunicationListener() {
        return new CommunicationListener();
    }

    @Override
    public String getPlayerMetadataId() {
        // With no active media the data passed on is null, so the id comes back as "" rather than
        // null.
        final ChromeCastMedia activeMedia = chromeCastController.getActiveMedia();
        return getPlaybackId(activeMedia != null ? activeMedia.getCustomData() : null);
    }

    /**
     * Returns "" both for null data and when "playbackId" is absent, because the JSONException
     * from getString is caught. Callers never get null.
     */
    private static String getPlaybackId(final JSONObject data) {
        try {
            return data != null ? data.getString("playbackId") : "";
        } catch (final JSONException exc) {
            return "";
        }
    }

    @Override
    public int getPlayerMetadataType() {
        final ChromeCastMedia activeMedia = chromeCastController.getActiveMedia();
        return getPlaybackType(activeMedia != null ? activeMedia.getCustomData() : null);
    }

    /**
     * Order matters: replaystartover is checked before ndvrstartover, so
     * {"replaystartover":true,"ndvrstartover":true,"playbackType":1} yields 3, not 5 or 1. Null
     * data and any JSON failure both yield 4.
     */
    public int getPlaybackType(final JSONObject data) {
        if (data == null) {
            return 4;
        }
        try {
            if (isReplayStartOver(data)) {
                return 3;
            }
            if (isNdvrStartOver(data)) {
                return 5;
            }
            // Only this call can throw here, since the flag helpers catch their own exceptions. A
            // missing or non-numeric "playbackType" therefore lands in the catch and returns 4.
            return data.getInt("playbackType");
        } catch (JSONException ignore) {
            return 4;
        }
    }

    /**
     * A null object, a missing key or a value that getBoolean cannot read all give false, so an
     * absent flag reads as a normal stream.
     */
    static boolean isNdvrStartOver(JSONObject jsonObject) {
        try {
            return jsonObject != null && jsonObject.getBoolean("ndvrstartover");
        } catch (JSONException ignore) {
            return false;
        }
    }

    static boolean isReplayStartOver(JSONObject jsonObject) {
        try {
            return jsonObject != null && jsonObject.getBoolean("replaystartover");
        } catch (JSONException ignore) {
            return false;
        }
    }

    @Override
    public void initPlayback(final ExternalPlayerParams params) {
        // A null request is dropped silently; nothing reaches the service.
        if (params == null) {
            return;
        }

        // The id, type and start position travel as intent extras under the init action, and the
        // service does the actual loading.
        final Intent intent = new Intent(context, ChromeCastControllerService.class);
        intent.setAction("com.ralrevex.orionandroid.chromecast.ACTION_INIT_PLAYER");
        intent.putExtra("CHROMECAST_PLAYBACK_ID", params.getId());
        intent.putExtra("CHROMECAST_PLAYBACK_TYPE", params.getType());
        intent.putExtra("CHROMECAST_PLAYBACK_START_POSITION", params.getStartPosition());
        context.startService(intent);
    }

    @Override
    public void scrub(final long progress) {
        // The base class handles the new position first; only then is the service sent the scrub
        // action.
        super.scrub(progress);
        ChromeCastControllerService.sendAction(context, "com.ralrevex.orionandroid.chromecast.ACTION_SCRUB");
    }

    @Override
    public void shift(final long progressDiff) {
        // A relative shift reuses the same scrub action as an absolute scrub, so the service
        // handles both the same way.
        super.shift(progressDiff);
        ChromeCastControllerService.sendAction(context, "com.ralrevex.orionandroid.chromecast.ACTION_SCRUB");
    }

    @Override
    public void onAudioSelected(long[] audios) {
        // The selected audio ids are not put on the intent; the service receives only the action.
        ChromeCastControllerService.sendAction(context, "com.ralrevex.orionandroid.chromecast.ACTION_AUDIO_SELECTED");
    }

    @Override
    public void onSubtitlesSelected(long[] subtitles) {
        // Subtitle selection skips the service and hands the track ids straight to the controller.
        chromeCastController.sendMediaTracks(subtitles);
    }

    final class SessionListener implements IChromecastSessionListener {

        @Override
        public void onSessionStatusUpdated(final ChromeCastSessionStatus status) {
            // Only STARTED and ENDED are handled; any other session status falls through with no
            // callback.
            switch (status) {
                case STARTED:
                    // The device is rebuilt as an ExternalDevice marked ONLINE_RUNNING before the
                    // listener is told. A listener reacting to STARTED can therefore already read
                    // connectedDevice.
                    final ChromeCastDevice chromeCastDevice = chromeCastController.getConnectedDevice();
                    connectedDevice = new ExternalDevice(chromeCastDevice.getId(), chromeCastDevice.getName(), ExternalDeviceStatus.ONLINE_RUNNING);
                    listener.onSessionStatusUpdated("Chromecast", ExternalSessionStatus.STARTED);
                    // This intent has no action and only makes sure the service is running for the
                    // session.
                    context.startService(new Intent(context, ChromeCastControllerService.class));
                    break;
                case ENDED:
                    connectedDevice = null;
                    listener.onSessionStatusUpdated("Chromecast", ExternalSessionStatus.ENDED);
                    context.stopService(new Intent(context, ChromeCastControllerService.class));
                    break;
            }
        }

        @Override
        public void onSessionStatusFailed(CastError.CastDomainError error) {
            // A failure is handled like ENDED: the device is cleared and the service stopped. The
            // difference is that the listener also receives the domain error code.
            connectedDevice = null;
            listener.onSessionStatusFailed("Chromecast", error.getCode());
            context.stopService(new Intent(context, ChromeCastControllerService.class));
        }

    }

    final class PlayerListener implements IChromecastPlayerListener {

        @Override
        public final void onStateUpdated(final ChromeCastRemoteStatus status) {
            // IDLE is reported as FINISHED, and any state not listed becomes UNKNOWN.
            switch (status) {
                case PAUSED:
                    listener.onPlayerStatusUpdated(ExternalPlayerStatus.PAUSED);
                    break;
                case PLAYED:
                    listener.onPlayerStatusUpdated(ExternalPlayerStatus.RESUMED);
                    break;
                case BUFFERING_STARTED:
                    listener.onPlayerStatusUpdated(ExternalPlayerStatus.BUFFERING_STARTED);
                    break;
                case BUFFERING_ENDED:
                    listener.onPlayerStatusUpdated(ExternalPlayerStatus.BUFFERING_ENDED);
                    break;
                case STOPPED:
                    listener.onPlayerStatusUpdated(ExternalPlayerStatus.STOPPED);
                    break;
                case IDLE:
                    listener.onPlayerStatusUpdated(ExternalPlayerStatus.FINISHED);
                    break;
                default:
                    listener.onPlayerStatusUpdated(ExternalPlayerStatus.UNKNOWN);
            }
        }

        @Override
        public final void onProgressUpdated(final long position, final long buffered) {
            final ChromeCastMedia activeMedia = chromeCastController.getActiveMedia();
            // Progress without active media is dropped, because its custom data decides how the
            // numbers are split.
            if (activeMedia == null) {
                return;
            }

            final long total;
            final long startOverDuration;
            final JSONObject customData = activeMedia.getCustomData();
            // For start-over media, buffered becomes the start-over duration and "totalDuration"
            // becomes the total. Example: buffered 1800000 with totalDuration 7200000 reports
            // total 7200000 and startOver 1800000. If the key is missing, total falls back to
            // buffered, giving 1800000 for both.
            if (isReplayStartOver(customData) || isNdvrStartOver(customData)) {
                // start-over streams report the full programme length separately
                long extraTotal = buffered;
                try {
                    extraTotal = (activeMedia.getCustomData()).getLong("totalDuration");
                } catch (JSONException ignore) {
                }
                total = extraTotal;
                startOverDuration = buffered;
            } else {
                // For ordinary streams, buffered is the total and the start-over duration is 0.
                total = buffered;
                startOverDuration = 0;
            }
            listener.onPlayerProgressUpdated(position, startOverDuration, total);
        }

        @Override
        public final void onMetadataUpdated(final ChromeCastMedia media) {
            final ChromeCastMedia activeMedia = chromeCastController.getActiveMedia();

            boolean metadataUpdated = false;
            final boolean mediaAvailable = media != null;
            // This counts as new media in three cases: the first media appears, the content id
            // changes, or a LIVE stream keeps its content id but its playback id extra differs.
            // Each case is compared against the controller's current active media.
            metadataUpdated |= activeMedia == null && mediaAvailable;
            metadataUpdated |= mediaAvailable && activeMedia != null && !StringUtil.isEquals(activeMedia.getContentId(), media.getContentId());
            metadataUpdated |= mediaAvailable && activeMedia != null && activeMedia.getStreamType() == ChromeCastMediaStreamType.LIVE && !StringUtil.isEquals(ChromeCastControllerService.getExtraPlaybackId(media.getCustomData()), ChromeCastControllerService.getExtraPlaybackId(activeMedia.getCustomData()));
            if (metadataUpdated) {
                listener.onPlayerStatusUpdated(ExternalPlayerStatus.INITIALIZED);
            }
            // Whenever media is present, the track lists are refreshed and stored, and id and type
            // are reported. For new media, INITIALIZED is always sent first.
            if (mediaAvailable) {
                // The tracks are set, then persisted through the provider, then change listeners
                // are notified. Notifying last means observers see stored, current tracks.
                langCapabilities.setTracks(media.getActiveMediaTrackIds(), media.getMediaTracks());
                langCapabilities.getLangProvider().updateStore(context, langCapabilities);
                langCapabilities.notifyChanged();
                listener.onPlayerMetadataUpdated(getPlaybackId(media.getCustomData()), getPlaybackType(media.getCustomData()));
            }
        }

        @Override
        public final void onVolumeUpdated() {
            listener.onPlayerVolumeUpdated();
        }

        @Override
        public final void onIdleError(@NonNull CastError error) {
            // Domain errors always use reason 0, with the numeric code built into the message.
            // CastError kinds other than these two produce no callback.
            if (error instanceof CastError.CastDomainError) {
                notifyPlayerError(0, context.getString(R.string.COMPANION_DEVICE_CHROMECAST_ERROR_MESSAGE_WITH_CODE, String.valueOf(((CastError.CastDomainError) error).getCode())), ((CastError.CastDomainError) error).getCode(), ((CastError.CastDomainError) error).getLevel());
            } else if (error instanceof CastError.CastGeneralError) {
                int code = ((CastError.CastGeneralError) error).getCode();
                CastErrorLevel level = ((CastError.CastGeneralError) error).getLevel();
                // Each general error type picks an interruption reason: 2 for unregistered, 1 for
                // either PIN check, 3 for the action limit (whose message takes a parameter) and 4
                // for the device limit. Anything else gets reason 0 and a generic message.
                switch (((CastError.CastGeneralError) error).getType()) {
                    case DEVICE_UNREGISTERED:
                        notifyPlayerError(2, context.getString(R.string.CHROMECAST_DEVICE_UNREGISTERED), code, level);
                        break;
                    case ADULT_PIN:
                        notifyPlayerError(1, context.getString(R.string.CHROMECAST_ADULT_CREDENTIAL_VERIFICATION), code, level);
                        break;
                    case PARENTAL_PIN:
                        notifyPlayerError(1, context.getString(R.string.CHROMECAST_PARENTAL_CREDENTIAL_VERIFICATION), code, level);
                        break;
                    case DEVICE_ACTION_LIMIT_REACHED:
                        notifyPlayerError(3, context.getString(R.string.CHROMECAST_DEVICE_UNREGISTERED_ACTIONLIMITREACHED, ((CastError.CastGeneralError) error).getMessageParam()), code, level);
                        break;
                    case DEVICE_LIMIT_REACHED:
                        notifyPlayerError(4, context.getString(R.string.CHROMECAST_DEVICE_UNREGISTERED_DEVICELIMITREACHED), code, level);
                        break;
                    default:
                        notifyPlayerError(0, context.getString(R.string.COMPANION_DEVICE_CHROMECAST_ERROR_MESSAGE), code, level);
                }
            }
        }

        private void notifyPlayerError(int errorType, String message, int code, CastErrorLevel errorLevel) {
            // FATAL errors interrupt playback with a model holding reason, message and code, while
            // WARNING passes only the message on. Any other level is dropped.
            switch (errorLevel) {
                case FATAL:
                    listener.onPlayerInterrupted(CastPlayerInterruptionModel.builder().setReason(errorType).setMessage(message).setCode(code).build());
                    break;

                case WARNING:
                    listener.onPlayerWarning(message);
                    break;
            }
        }
    }

    final class CommunicationListener implements IChromecastCommunicationListener {

        @Override
        public final void onCommunicationMessageReceived(final ChromeCastMessage message) {
            // Messages without an event name are ignored, as are event names not listed below.
            final String event = message.getEvent();
            if (StringUtil.isEmpty(event)) {
                return;
            }
            switch (event) {
                // A load request reads the stored value for the given name and sends it back in a
                // reply message.
                case "convivaDataLoad":
                    final String convivaName = message.getConvivaName();
                    final String convivaData = CommunicationUtils.convivaPersistenceStorageGet(convivaName);
                    chromeCastController.sendMessage(CommunicationUtils.generateConvivaDataLoadedMessage(convivaName, convivaData));
                    break;
                // A save request stores the name/value pair and then replies with an
                // acknowledgement naming it.
                case "convivaDataSave":
                    final String cName = message.getConvivaName();
                    final String cValue = message.getConvivaValue();
                    CommunicationUtils.convivaPersistenceStoragePut(cName, cValue);
                    chromeCastController.sendMessage(CommunicationUtils.generateConvivaDataSavedMessage(cName));
                    break;
                // A key request forwards the challenge and content id to the service under the
                // license update action, and the service does the work.
                case "needkey":
                    final String challenge = message.getChallenge();
                    final String contentId = message.getContentId();
                    final Intent intent = new Intent(context, ChromeCastControllerService.class);
                    intent.setAction("com.ralrevex.orionandroid.chromecast.ACTION_UPDATE_LICENSE");
                    intent.putExtra("CHROMECAST_PLAYBACK_CHALLANGE", challenge);
                    intent.putExtra("CHROMECAST_PLAYBACK_CONTENT_ID", contentId);
                    context.startService(intent);
                    break;
            }
        }

    }

}
