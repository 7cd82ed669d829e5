/*
 * Controls a set-top box over MQTT as an external playback device. connect registers three
 * listeners on the MQTT controller, builds the connected device from the box provider's status and
 * wakes a box that is in standby. Commands such as push, keys, seek and pull go through that
 * controller for the connected device id. Box responses and UI status updates come back through
 * the listeners, which turn them into player, session and device callbacks on the single IListener
 * and report results to the push tracker. The box reports position only in status updates, so a
 * Timer advances a shared local position each second while playing, and scrub and shift move the
 * same value under the same lock. setListener must be called before connect, and connect before
 * any command or disconnect.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.eosbox;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.boxes.eos.model.BoxResponse;
import com.ralrevex.orionandroid.boxes.eos.model.InputMode;
import com.ralrevex.orionandroid.boxes.eos.model.UiStatus;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalDevice;
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalDeviceStatus;
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalPlayerParams;
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalPlayerStatus;
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalSessionStatus;
import com.ralrevex.orionandroid.model.boxes.eos.model.ContentDetails;
import com.ralrevex.orionandroid.model.boxes.eos.model.PlayerState;
import com.ralrevex.orionandroid.model.dvr.BoxType;
import com.ralrevex.orionandroid.mqtt.IEosBoxMqttController;
import com.ralrevex.orionandroid.mqtt.IEosBoxMqttController.IOnBoxResponseListener;
import com.ralrevex.orionandroid.mqtt.IEosBoxMqttController.IOnBoxStatusChangedListener;
import com.ralrevex.orionandroid.mqtt.IEosBoxMqttController.IOnConnectionChangedListener;
import com.ralrevex.orionandroid.mqtt.IOboMqttManager;
import com.ralrevex.orionandroid.tracking.model.bundle.PushResultTrackingBundleKt;
import com.ralrevex.orionandroid.remotecontrol.Event;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.mqtt.IPushTrackerService;

import java.util.Timer;
import java.util.TimerTask;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class EosBoxControllerImpl implements IEosBoxController {

    /**
     * Resolved lazily through Koin; the active profile id is read only in initPlayback, when a
     * push is sent.
     */
    private final Lazy<IActiveVirtualProfileHolder> activeProfileHolder = KoinJavaComponent.inject(IActiveVirtualProfileHolder.class);

    /**
     * Lazily injected manager that supplies the box controller on connect and the connection state
     * used by getSessionStatus.
     */
    private final Lazy<IOboMqttManager> mqttManager = KoinJavaComponent.inject(IOboMqttManager.class);

    /**
     * Null when no session exists; set by connect and cleared by disconnect or by an UNKNOWN box
     * status. Every command dereferences it, so commands need an active connection.
     */
    private ExternalDevice connectedDevice;

    /**
     * Last status reported for a push, resume or pause, returned by getPlayerStatus; buffering
     * states are reported to the listener but not stored here.
     */
    private ExternalPlayerStatus playerStatus;

    /**
     * Last main UI player state that carried content details and a playback id;
     * getPlayerMetadataType reads it.
     */
    private PlayerState playerState;

    private IEosBoxMqttController mqttController;

    /**
     * Replaced with a new Timer whenever playback resumes, because a cancelled Timer cannot
     * schedule tasks again.
     */
    private Timer progressTimer = new Timer();

    private IListener listener;

    /**
     * Local playback position, seeded from the box's relative position and advanced by the ticker;
     * read-modify-write updates hold the instance lock because the Timer thread and the callbacks
     * both change it.
     */
    volatile long position;

    /**
     * Fetched from IPushTrackerService.Impl the first time any response callback needs it.
     */
    private IPushTrackerService trackerService;

    private final IOnBoxResponseListener boxResponseListener = new IOnBoxResponseListener() {
        @Override
        public void onPushToTvResponse(@NonNull String deviceId, final @NonNull BoxResponse boxResponse) {
            // Responses for other device ids, or responses that arrive while no device is
            // connected, are ignored.
            if (connectedDevice != null && (connectedDevice == null || connectedDevice.getId().equals(deviceId))) {
                final String error = boxResponse.getError();
                // An empty error means the push was accepted: the tracker gets an empty error
                // message and the player is reported INITIALIZED. A non-empty error is only
                // tracked and leaves playerStatus unchanged.
                if (StringUtil.isEmpty(error)) {
                    if (null == trackerService) {
                        trackerService = IPushTrackerService.Impl.getInstance();
                    }
                    trackerService.updateTrackStatus("Remote Error", PushResultTrackingBundleKt.getFormatterLibraryErrorMessage(""));
                    listener.onPlayerStatusUpdated(playerStatus = ExternalPlayerStatus.INITIALIZED);
                } else {
                    if (null == trackerService) {
                        trackerService = IPushTrackerService.Impl.getInstance();
                    }
                    trackerService.updateTrackStatus("Remote Error", PushResultTrackingBundleKt.getFormatterLibraryErrorMessage(error));
                }
            }
        }

        @Override
        public void onUserInputNeeded(@NonNull String deviceId, final @NonNull InputMode inputMode) {
            if (connectedDevice != null && (connectedDevice == null || connectedDevice.getId().equals(deviceId))) {
                if (null == trackerService) {
                    trackerService = IPushTrackerService.Impl.getInstance();
                }
                trackerService.updateTrackStatus("other", null);
                // basic maps to input mode 0 and keyboard to 1; any other mode is tracked but not
                // forwarded.
                switch (inputMode.getInputMode()) {
                    case "basic":
                        listener.onPlayerInputNeeded(0);
                        break;
                    case "keyboard":
                        listener.onPlayerInputNeeded(1);
                        break;
                }
            }
        }

        @Override
        public void onUiStatusChanged(@NonNull String deviceId, final @NonNull UiStatus uiStatus) {
            if (connectedDevice != null && (connectedDevice == null || connectedDevice.getId().equals(deviceId))) {
                if (null == trackerService) {
                    trackerService = IPushTrackerService.Impl.getInstance();
                }
                // Every matching UI status is tracked as a success before its content is examined.
                trackerService.updateTrackStatus("Success", null);
                String id = uiStatus.getUiStatus();
                boolean isMainUi = StringUtil.isEquals(id, "mainUI");
                final boolean isApps = StringUtil.isEquals(id, "apps");
                // mainUI drives the player state; apps means a third-party app has the screen, so
                // the ticker stops; any other UI id is only tracked.
                if (isMainUi) {
                    final PlayerState playerState = uiStatus.getPlayerState();
                    synchronized (EosBoxControllerImpl.this) {
                        // The box position replaces the local one even when the rest of the update
                        // is dropped below for lacking content.
                        position = playerState.getRelativePosition();
                    }

                    String contentType = playerState.getContentType();
                    ContentDetails contentDetails = playerState.getContentDetails();
                    // Without a content type or details nothing further is reported, and
                    // playerState keeps its previous value.
                    if (StringUtil.isEmpty(contentType) || contentDetails == null) {
                        return;
                    }
                    // Missing paddings count as 0, e.g. a pre-padding of 120 with no post-padding
                    // is reported as 120 and 0.
                    final long paddingBefore = contentDetails.getPrePadding() == null ? 0 : contentDetails.getPrePadding();
                    final long paddingAfter = contentDetails.getPostPadding() == null ? 0 : contentDetails.getPostPadding();
                    listener.onPlayerPaddingChanged(paddingBefore, paddingAfter);

                    String playbackId = EosBoxUtils.getPlaybackId(contentType, contentDetails);
                    if (StringUtil.isEmpty(playbackId)) {
                        return; // TODO: what if return to main ui, replay player status with current status
                    }
                    // Reaching this point means the box shows playable content, so third-app mode
                    // is cleared before metadata and state are reported.
                    int type = EosBoxUtils.getPlaybackType(contentType);
                    listener.onThirdAppInactive();
                    listener.onPlayerMetadataUpdated(playbackId, type);
                    // States other than 0, 1 and 3 report nothing, though playerState is still
                    // stored below.
                    switch (EosBoxUtils.getPlaybackState(playerState.getSpeed())) {
                        case 0:
                            // playing: advance the position locally every second
                            progressTimer.cancel();
                            // The previous ticker is cancelled first so that two tickers never run
                            // at once; a cancelled Timer cannot be reused, hence the new instance.
                            progressTimer = new Timer();
                            // The first tick comes after 1000 ms and then every 1000 ms: starting
                            // from 30000, the listener sees 31000, 32000 and so on until the next
                            // cancel.
                            progressTimer.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    final long current;
                                    synchronized (EosBoxControllerImpl.this) {
                                        position += 1000;
                                        current = position;
                                    }
                                    // Runs on the Timer's background thread, so the listener must
                                    // accept calls off the main thread.
                                    listener.onPlayerProgressUpdated(current, 0L, 0L);
                                }
                            }, 1000, 1000);
                            // Both a buffering end and RESUMED are sent, but only RESUMED is
                            // stored in playerStatus.
                            listener.onPlayerStatusUpdated(ExternalPlayerStatus.BUFFERING_ENDED);
                            listener.onPlayerStatusUpdated(playerStatus = ExternalPlayerStatus.RESUMED);
                            break;
                        case 3:
                            // Stopping the ticker keeps the local position from running ahead of
                            // the box while it buffers.
                            progressTimer.cancel();
                            listener.onPlayerStatusUpdated(ExternalPlayerStatus.BUFFERING_STARTED);
                            break;
                        case 1:
                            progressTimer.cancel();
                            listener.onPlayerStatusUpdated(ExternalPlayerStatus.BUFFERING_ENDED);
                            listener.onPlayerStatusUpdated(playerStatus = ExternalPlayerStatus.PAUSED);
                            // Reports the frozen position once so the listener can show where
                            // playback paused.
                            listener.onPlayerProgressUpdated(position, 0L, 0L);
                            break;
                    }
                    EosBoxControllerImpl.this.playerState = playerState;
                } else if (isApps) {
                    progressTimer.cancel();
                    listener.onThirdAppActive();
                }
            }
        }
    };

    private final IOnBoxStatusChangedListener boxStatusListener = new IOnBoxStatusChangedListener() {
        @Override
        public void onBoxStatusChanged(@NonNull String deviceId,
                                       @NonNull final String status) {
            // UNKNOWN ends the session and clears the device without checking deviceId; other
            // statuses update the device only while one is connected.
            if (StringUtil.isEquals("UNKNOWN", status)) {
                progressTimer.cancel();
                connectedDevice = null;
                listener.onSessionStatusUpdated("Mediabox", ExternalSessionStatus.ENDED);
            } else if (connectedDevice != null) {
                updateDeviceStatus(status);
            }
        }
    };

    private final IOnConnectionChangedListener connectionListener = new IOnConnectionChangedListener() {

        @Override
        public void onDisconnected() {
            // Losing the MQTT connection runs the same teardown as an explicit disconnect.
            disconnect();
        }
    };

    @Override
    public void sendRemoteKey(String key) {
        // A box in either standby state is shown as WAITING while the key is sent, matching what
        // connect does when it wakes the box.
        String status = IBoxProvider.Impl.get().getBoxStatus("EOS", connectedDevice.getId());
        if ("ONLINE_STANDBY".equals(status) || "OFFLINE_NETWORK_STANDBY".equals(status)) {
            updateDeviceStatus("WAITING");
        }
        mqttController.sendKey(connectedDevice.getId(), key);
    }

    private void updateDeviceStatus(String rawDeviceStatus) {
        // Maps the raw status through EosBoxUtils, stores it on the device, then notifies the
        // listener; connectedDevice must be non-null.
        ExternalDeviceStatus deviceStatus = EosBoxUtils.getDeviceStatus(rawDeviceStatus);
        connectedDevice.updateStatus(deviceStatus);
        listener.onDeviceStatusUpdated("Mediabox", deviceStatus);
    }

    @Override
    public void connect(String deviceId) {
        // Reconnecting to the same device while the session is STARTED does nothing, so the
        // listeners are not registered a second time.
        if (connectedDevice != null && StringUtil.isEquals(connectedDevice.getId(), deviceId)
                && getSessionStatus() == ExternalSessionStatus.STARTED) {
            return;
        }
        // The MQTT controller is fetched again on each real connect and kept for later commands
        // and for disconnect.
        mqttController = mqttManager.getValue().getEosBoxMqttController();
        mqttController.registerOnBoxResponseListener(boxResponseListener);
        mqttController.registerOnBoxStatusChangedListener(boxStatusListener);
        mqttController.registerOnConnectionChangedListener(connectionListener);
        IBoxProvider boxProvider = IBoxProvider.Impl.get();
        final String status = boxProvider.getBoxStatus("EOS", deviceId);
        String name = boxProvider.getBoxName("EOS", deviceId);
        // Standby statuses become WAITING, e.g. ONLINE_STANDBY creates the device as WAITING and
        // then sends Power to wake the box; other statuses pass through unchanged.
        String rawDeviceStatus = "ONLINE_STANDBY".equals(status) || "OFFLINE_NETWORK_STANDBY".equals(status) ? "WAITING" : status;
        // A missing name becomes an empty string.
        connectedDevice = new ExternalDevice(deviceId, StringUtil.isEmpty(name) ? "" : name, EosBoxUtils.getDeviceStatus(rawDeviceStatus));
        if ("ONLINE_STANDBY".equals(status) || "OFFLINE_NETWORK_STANDBY".equals(status)) {
            mqttController.sendKey(deviceId, "Power");
        }
        // STARTED is reported at once, before the box answers the Power key.
        listener.onSessionStatusUpdated("Mediabox", ExternalSessionStatus.STARTED);
    }

    @Override
    public void disconnect() {
        // Stops the ticker, clears the device and unregisters the three listeners; mqttController
        // must have been set by an earlier connect.
        progressTimer.cancel();
        connectedDevice = null;
        mqttController.unregisterOnBoxResponseListener(boxResponseListener);
        mqttController.unregisterOnBoxStatusChangedListener(boxStatusListener);
        mqttController.unregisterOnConnectionChangedListener(connectionListener);
        listener.onSessionStatusUpdated("Mediabox", ExternalSessionStatus.ENDED);
    }

    @Override
    @NonNull
    public String getAppServiceKey() {
        return APP_SERVICE_KEY;
    }

    @Override
    public ExternalDevice getConnectedDevice() {
        return connectedDevice;
    }

    @Override
    public String getPlayerMetadataId() {
        // Always null; the playback id reaches the listener only through onPlayerMetadataUpdated.
        return null;
    }

    @Override
    public int getPlayerMetadataType() {
        // Derives the type from the stored state's content type, and falls back to 4 when no state
        // or content type is known.
        if (playerState != null) {
            String contentType = playerState.getContentType();
            if (StringUtil.isNotEmpty(contentType)) {
                return EosBoxUtils.getPlaybackType(contentType);
            }
        }
        return 4;
    }

    @Override
    public ExternalPlayerStatus getPlayerStatus() {
        return playerStatus;
    }

    @Override
    public ExternalSessionStatus getSessionStatus() {
        // STARTED needs both a device and a live MQTT connection; otherwise the result is UNKNOWN,
        // never ENDED.
        return connectedDevice != null && mqttManager.getValue().getConnection().isConnected()
                ? ExternalSessionStatus.STARTED : ExternalSessionStatus.UNKNOWN;
    }

    @Override
    public void initPlayback(ExternalPlayerParams params) {
        // A null params is ignored; any other call needs an active connection.
        if (params == null) {
            return;
        }
        final IEosBoxMqttController mqttController = this.mqttController;
        String deviceId = connectedDevice.getId();
        String profileId = activeProfileHolder.getValue().getActiveProfileId();

        String mode;
        ContentDetails details;
        // Types 0, 1, 3, 4 and 5 choose the push mode and the content details. Types 1 and 3 both
        // push as replay, with the start time divided by 1000, e.g. 90000 becomes 90. Any other
        // type throws IllegalArgumentException before anything is sent.
        switch (params.getType()) {
            case 0:
                mode = "linear";
                details = new ContentDetails(params.getId(), params.getExtraId());
                break;
            case 1:
            case 3:
                mode = "replay";
                details = new ContentDetails(params.getId(), params.getExtraId(), null, null, params.getStartTime() / 1000);
                break;
            case 5:
                mode = "nDVR";
                details = new ContentDetails(null, null, params.getId(), null, null);
                break;
            case 4:
                mode = "VOD";
                details = new ContentDetails(null, null, null, params.getId(), null);
                break;
            default:
                throw new IllegalArgumentException("Invalid playback type");
        }
        long startPosition = params.getStartPosition();
        // The current wall-clock time is sent with the start position inside the pushed state.
        long updateTime = System.currentTimeMillis();
        PlayerState playerState = new PlayerState(mode, 1, startPosition, updateTime, details);
        mqttController.pushToTv(deviceId, profileId, playerState);
        // INITIALIZED is reported as soon as the push is sent; onPushToTvResponse reports it again
        // when the box accepts.
        listener.onPlayerStatusUpdated(playerStatus = ExternalPlayerStatus.INITIALIZED);
    }

    @Override
    public void pausePlayback() {
        // Pause and resume send the same toggle key, so the result depends on the box's current
        // state rather than on which method was called.
        mqttController.sendKey(connectedDevice.getId(), "MediaPlayPause");
    }

    @Override
    public void pull(ISuccess<Integer> callback) {
        // Delegates to pullFromTv for the connected device; the callback receives the Integer
        // result.
        mqttController.pullFromTv(connectedDevice.getId(), callback);
    }

    @Override
    public void refreshStatus() {
        // Only requests a UI status; the answer arrives later through onUiStatusChanged.
        mqttController.getUiStatus(connectedDevice.getId());
    }

    @Override
    public void resumePlayback() {
        mqttController.sendKey(connectedDevice.getId(), "MediaPlayPause");
    }

    @Override
    public void scrub(long time) {
        synchronized (this) {
            // The local position jumps to the target first, so a running ticker continues from
            // there.
            position = time;
        }
        mqttController.setPlayerPosition(connectedDevice.getId(), time);
    }

    @Override
    public void sendAction(EosBoxAction action) {
        // Only BACK_TO_LIVE is handled, by sending the TV key; any other action does nothing.
        switch (action) {
            case BACK_TO_LIVE:
                mqttController.sendKey(connectedDevice.getId(), "TV");
                break;
        }
    }

    @Override
    public void sendKeyboardKey(int code) {
        // the box expects 8 for backspace
        int keyCode = code == Event.EK_BACKSPACE.getActionCode() ? 8 : code;
        mqttController.sendKeyboardKey(connectedDevice.getId(), keyCode);
        // Tracking records the caller's code, not the translated key code.
        ILgiTracker.Impl.get().trackRemoteControl(String.valueOf(code), BoxType.EOS.name());
    }

    @Override
    public void setListener(IListener listener) {
        this.listener = listener;
    }

    @Override
    public void shift(long offset) {
        final long current;
        synchronized (this) {
            // The offset is relative: e.g. a position of 60000 with an offset of -10000 sends
            // 50000, and the box always receives the absolute value.
            position += offset;
            current = position;
        }
        mqttController.setPlayerPosition(connectedDevice.getId(), current);
    }
}
