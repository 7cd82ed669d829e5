/*
 * Stand-in for the DRM media player, whose decoding and rendering are done by the native DRM
 * library (a device-side host that can't be had here; see ActiveCloakNative). It runs the licence
 * request through the caller's listener as the player does, then keeps the playback state (open,
 * playing, position, selected tracks, output area) and reports its events; it shows no picture.
 */
package com.obteria.media;

import android.os.SystemClock;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Opening a stream depends on the agent: the licence listener's sendUrlRequest must call the
 * agent's processUrlResponse before it returns, because open then takes the licence, and
 * takeLicense clears it, so each open needs a fresh response. With no licence, open reports
 * EVENT_ERROR and throws; otherwise it reports EVENT_OPENED. The play position is never stepped.
 * While playing it is derived as the stored position plus the time elapsed since playingSinceMs;
 * for example, seekTo(5000) during play followed by 2000 ms more gives 7000. pause freezes that
 * sum, and negative positions clamp to 0. The property map is static, so every player shares it.
 */
public class ActiveCloakMediaPlayer {

    public static final int EVENT_OPENED = 1;
    public static final int EVENT_STARTED = 2;
    public static final int EVENT_PAUSED = 3;
    public static final int EVENT_CLOSED = 4;
    public static final int EVENT_ERROR = 5;

    private static final int RESULT_NOT_OPEN = 4098;
    private static final int RESULT_LICENSE_FAILED = 4104;

    private static final Map<ActiveCloakPropertyType, Integer> properties = new EnumMap<>(ActiveCloakPropertyType.class);

    private final ActiveCloakAgent agent;
    private ActiveCloakEventListener eventListener;
    private boolean open;
    private boolean playing;
    private long positionMs;
    private long playingSinceMs;
    private String audioLocale;
    private String subtitlesLocale;
    private ActiveCloakLocaleOption audioOption;
    private ActiveCloakLocaleOption subtitlesOption;
    private boolean closedCaptionEnabled;
    private boolean waitAdvertisementEnabled;
    private final int[] outputPos = new int[4];

    public ActiveCloakMediaPlayer(ActiveCloakAgent agent) throws ActiveCloakException {
        this.agent = agent;
    }

    public static void setProperty(ActiveCloakPropertyType type, int value) throws ActiveCloakException {
        synchronized (properties) {
            properties.put(type, value);
        }
    }

    static Integer getProperty(ActiveCloakPropertyType type) {
        synchronized (properties) {
            return properties.get(type);
        }
    }

    /**
     * Asks for the stream's licence through the listener (the challenge names the device and the
     * URL), then opens the stream at the given position.
     */
    public void open(ActiveCloakSendUrlRequestListener licenseListener, ActiveCloakEventListener eventListener,
            ActiveCloakUrlType urlType, String url, String token, int position, int flags)
            throws ActiveCloakException, IOException {
        if (url == null || url.isEmpty()) {
            throw new ActiveCloakException(ExceptionErrorResult.INVALID_URL);
        }
        this.eventListener = eventListener;
        byte[] challenge = (agent.getDeviceId() + "\n" + url).getBytes(StandardCharsets.UTF_8);
        licenseListener.sendUrlRequest(ActiveCloakSendUrlRequestReason.LicenseAcquisition, url, "POST", challenge);
        if (agent.takeLicense() == null) {
            ActiveCloakException e = new ActiveCloakException(RESULT_LICENSE_FAILED, "no licence for " + url);
            report(EVENT_ERROR, e);
            throw e;
        }
        open = true;
        playing = false;
        positionMs = Math.max(0, position);
        report(EVENT_OPENED, null);
    }

    public void close() throws ActiveCloakException {
        open = false;
        playing = false;
        report(EVENT_CLOSED, null);
    }

    public void play() throws ActiveCloakException {
        checkOpen();
        if (!playing) {
            playing = true;
            playingSinceMs = SystemClock.elapsedRealtime();
            report(EVENT_STARTED, null);
        }
    }

    public void pause() throws ActiveCloakException {
        checkOpen();
        if (playing) {
            positionMs = getPosition();
            playing = false;
            report(EVENT_PAUSED, null);
        }
    }

    public void seekTo(int position) throws ActiveCloakException {
        checkOpen();
        positionMs = Math.max(0, position);
        playingSinceMs = SystemClock.elapsedRealtime();
    }

    public long getPosition() throws ActiveCloakException {
        return playing ? positionMs + SystemClock.elapsedRealtime() - playingSinceMs : positionMs;
    }

    /**
     * Unknown without the native library, which reads the stream: 0.
     */
    public long getDuration() throws ActiveCloakException {
        checkOpen();
        return 0;
    }

    public boolean isLive() throws ActiveCloakException {
        checkOpen();
        return false;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isPlaying() throws ActiveCloakException {
        return playing;
    }

    public List getAvailableAudioOptions() throws ActiveCloakException {
        checkOpen();
        return new ArrayList();
    }

    public List getAvailableSubtitleOptions() throws ActiveCloakException {
        checkOpen();
        return new ArrayList();
    }

    public int getBitRate() throws ActiveCloakException {
        return 0;
    }

    public int getBufferStatus() throws ActiveCloakException {
        return 0;
    }

    public int getVideoHeight() throws ActiveCloakException {
        return 0;
    }

    public int getVideoWidth() throws ActiveCloakException {
        return 0;
    }

    public ActiveCloakOutputRestrictions getOutputRestrictions() throws ActiveCloakException {
        checkOpen();
        return new ActiveCloakOutputRestrictions();
    }

    public String getSelectedAudioLocale() throws ActiveCloakException {
        return audioLocale;
    }

    public void setSelectedAudioLocale(String locale) throws ActiveCloakException {
        audioLocale = locale;
    }

    public ActiveCloakLocaleOption getSelectedAudioLocaleOption() throws ActiveCloakException {
        return audioOption;
    }

    public void setSelectedAudioLocaleOption(ActiveCloakLocaleOption option) throws ActiveCloakException {
        audioOption = option;
        audioLocale = option == null ? null : option.getLanguageId();
    }

    public String getSelectedSubtitlesLocale() throws ActiveCloakException {
        return subtitlesLocale;
    }

    public void setSelectedSubtitlesLocale(String locale) throws ActiveCloakException {
        subtitlesLocale = locale;
    }

    public ActiveCloakLocaleOption getSelectedSubtitlesLocaleOption() throws ActiveCloakException {
        return subtitlesOption;
    }

    public void setSelectedSubtitlesLocaleOption(ActiveCloakLocaleOption option) throws ActiveCloakException {
        subtitlesOption = option;
        subtitlesLocale = option == null ? null : option.getLanguageId();
    }

    public void setBookmarkManager(ActiveCloakBookmarkManager manager, String streamInfo, int additionalTime)
            throws ActiveCloakException, IOException {
    }

    public void setHeartbeatUrl(String url, int timeout) throws ActiveCloakException, IOException {
    }

    public void setClosedCaptionEnabled(boolean enable) {
        closedCaptionEnabled = enable;
    }

    public void setWaitAdvertisementEnabled(boolean enable) {
        waitAdvertisementEnabled = enable;
    }

    public int setOutputPos(int x, int y, int w, int h) throws ActiveCloakException {
        outputPos[0] = x;
        outputPos[1] = y;
        outputPos[2] = w;
        outputPos[3] = h;
        return 0;
    }

    public void setupDisplay(SurfaceView parent, FrameLayout view) {
    }

    private void checkOpen() throws ActiveCloakException {
        if (!open) {
            throw new ActiveCloakException(RESULT_NOT_OPEN, "player is not open");
        }
    }

    private void report(int event, ActiveCloakException error) {
        if (eventListener != null) {
            eventListener.onEvent(event, error);
        }
    }
}
