/*
 * Heartbeat listener for cast playback that takes its interval from the value SigningKeyTask
 * stored and reports failures through a license error listener and a player error handler. It also
 * keeps the device awake while heartbeats run. The base class decides when to start and stop; this
 * subclass supplies the interval, a HeartbeatTask as the repeating job, and the playback position
 * from an optional offset handler. Starting the timer also acquires a Wi-Fi lock and a partial
 * wake lock, and stopping it releases them, so the two stay paired through the base class's start
 * and stop.
 */
package com.ralrevex.orionandroid.player.impl.listeners;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.preference.PreferenceHelper;

import com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast.ChromeCastLog;
import com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast.ChromeCastUtils;
import com.ralrevex.orionandroid.player.LicenseProvider;
import com.ralrevex.orionandroid.player.OrionPlayer;
import com.ralrevex.orionandroid.player.PlaybackException;
import com.ralrevex.orionandroid.player.impl.HeartbeatTask;
import com.ralrevex.orionandroid.player.model.PlayerErrorMetadata;
import com.ralrevex.orionandroid.ui.playernew.PlayerError;
import com.ralrevex.orionandroid.ui.playernew.PlayerErrorHandler;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

public class ChromecastHeartbeatEventListener extends HeartbeatPlayerEventListener {

    public interface IHeartbeatOffsetHandler {
        long getHeartbeatOffset();
    }

    private final PlayerErrorHandler errorHandler;
    private final IHeartbeatOffsetHandler offsetHandler;
    private final LicenseProvider.IOnLicenseAcquireErrorListener licenseErrorListener;

    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;
    /**
     * Stays 0 until initHeartbeatListener runs, and a 0 interval makes the base class skip
     * starting heartbeats.
     */
    private Long heartBeatInterval = 0L;

    public ChromecastHeartbeatEventListener(PlayerErrorHandler errorHandler,
                                            LicenseProvider.IOnLicenseAcquireErrorListener listener,
                                            IHeartbeatOffsetHandler offsetHandler) {
        this.errorHandler = errorHandler;
        licenseErrorListener = listener;
        this.offsetHandler = offsetHandler;
    }

    @Override
    public void initHeartbeatListener() {
        // Re-read on every media start, so a key fetched since the last start takes effect and an
        // earlier clearHeartbeatInterval is undone; with no stored value the default of 30000 ms
        // applies.
        heartBeatInterval = PreferenceHelper.getLong("PREFERENCES_HEARTBEAT_INTERVAL", DEFAULT_HEARTBEAT_INTERVAL);
        super.initHeartbeatListener();
    }

    @Override
    public void processHeartbeatError(PlayerErrorMetadata error) {
        ChromeCastLog.dumpMethod(ChromeCastLog.METADATA_LOG, error);
        // The metadata is stored before handleError so that it is mapped to a specific code rather
        // than the default one.
        if (licenseErrorListener != null) {
            licenseErrorListener.setError(error);
            licenseErrorListener.handleError();
        }
    }

    @Override
    public void onHttpSendRequestError(long errorCode, IPlaybackItem playbackItem, OrionPlayer player) {
        ChromeCastLog.dumpMethod(ChromeCastLog.CODE_LOG, errorCode);
        // The base call stops the heartbeat first; handleError then reports whatever error
        // metadata was stored earlier, or a default code if none was.
        super.onHttpSendRequestError(errorCode, playbackItem, player);
        if (licenseErrorListener != null) {
            licenseErrorListener.handleError();
        }
    }

    @Override
    public void onLicenseUpdateFailed(long errorCode, IPlaybackItem playbackItem, OrionPlayer player) {
        ChromeCastLog.dumpMethod(ChromeCastLog.CODE_LOG, errorCode);
        super.onLicenseUpdateFailed(errorCode, playbackItem, player);
        if (licenseErrorListener != null) {
            licenseErrorListener.handleError();
        }
    }

    @Override
    public void onVideoError(int errorCode) {
        ChromeCastLog.dumpMethod(ChromeCastLog.ERROR_CODE_LOG, errorCode);
        // Video errors are forwarded only while a cast session is active, whereas playback
        // exceptions below are always forwarded.
        if (ChromeCastUtils.isChromeCastActive()) {
            final PlayerError playerError = PlayerError.builder()
                    .setCode(errorCode)
                    .build();
            errorHandler.proceedPlaybackErrorModel(playerError);
        }
    }

    @Override
    public void onPlaybackException(PlaybackException error, IPlaybackItem playbackItem, OrionPlayer player) {
        ChromeCastLog.dumpMethod(ChromeCastLog.ERROR_LOG, error);
        PlayerError playerError = PlayerError.builder()
                .setCode(error.getCode())
                .build();
        errorHandler.proceedPlaybackErrorModel(playerError);
    }

    /**
     * Later starts do nothing until initHeartbeatListener reads the stored interval again.
     */
    public void clearHeartbeatInterval() {
        heartBeatInterval = 0L;
    }

    @Override
    public Runnable createHeartBeatTask(IPlaybackItem point, HeartbeatPlayerEventListener listener, Handler handler) {
        return new HeartbeatTask(point, listener, handler);
    }

    @Override
    public Long getHeartBeatInterval() {
        return heartBeatInterval;
    }

    @Override
    public long getHeartbeatPosition() {
        // Without an offset handler the heartbeat reports position 0.
        return offsetHandler == null ? 0 : offsetHandler.getHeartbeatOffset();
    }

    @Override
    protected void startTimer(Runnable taskRunnable) {
        // The timer is scheduled first; the locks then keep Wi-Fi and the CPU running so
        // heartbeats continue while the screen is off. New lock objects are made on each start,
        // and the base class only calls this again after stopTimer, so the previous locks have
        // been released by then.
        super.startTimer(taskRunnable);
        WifiManager wifiManager = (WifiManager) ContextHolder.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "HorizonGo.Chromecast.Lock");
        wifiLock.acquire();

        PowerManager powerManager = (PowerManager) ContextHolder.get().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "HorizonGo.Chromecast.Lock");
        wakeLock.acquire();
    }

    @Override
    protected void stopTimer() {
        super.stopTimer();
        // The isHeld checks make a repeated stop harmless, since releasing a lock that is not held
        // throws.
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
