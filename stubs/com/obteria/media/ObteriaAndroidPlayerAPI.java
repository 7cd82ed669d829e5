/*
 * Stand-in for the DRM library's player API, whose demuxing, decryption and decoding are done by the
 * native DRM library (a device-side host that can't be had here; see ActiveCloakNative). It keeps the
 * player's state (data source, preparation, playing, position, selected tracks, settings) and reports
 * its events on the main thread as the player does; it decodes and shows nothing, so the stream's
 * duration, tracks and video size stay unknown.
 */
package com.obteria.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listener calls made by prepareAsync, start and seekTo are posted to the main looper and read the
 * listener field when they run, not when they are posted. prepareAsync sets prepared, which start
 * requires; stop clears it, so playing again needs another prepareAsync. release also drops
 * pending posts and the URL, so a later prepareAsync reports MEDIA_ERROR_NO_DATA_SOURCE. The
 * position is derived, not stepped: while playing it is the stored position plus the time elapsed
 * since playingSinceMs. A start position of -1 clamps to 0, and seekTo resets the base, so seeking
 * to 3000 and waiting 500 ms while playing gives 3500.
 */
public class ObteriaAndroidPlayerAPI {

    /** onError's what: preparing without a data source. */
    public static final int MEDIA_ERROR_NO_DATA_SOURCE = 1;
    /** onInfo's what: the stream switched bit rate; extra is the new rate in bits per second. */
    public static final int MEDIA_INFO_BITRATE_CHANGED = 901;
    /** onTimedMetaData's type: metadata that belongs on the video. */
    public static final int METADATA_VIDEO = 0;
    /** onTimedMetaData's type: an advertisement's metadata. */
    public static final int METADATA_AD = 1;

    public interface OnPreparedListener {
        void onPrepared(ObteriaAndroidPlayerAPI api);
    }

    public interface OnStartedListener {
        void onStarted(ObteriaAndroidPlayerAPI api);
    }

    public interface OnCompletionListener {
        void onCompletion(ObteriaAndroidPlayerAPI api);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(ObteriaAndroidPlayerAPI api);
    }

    public interface OnErrorListener {
        boolean onError(ObteriaAndroidPlayerAPI api, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(ObteriaAndroidPlayerAPI api, int what, int extra);
    }

    public interface OnSubtitleListener {
        void onSubtitle(ObteriaAndroidPlayerAPI api, Object[] cues);
    }

    public interface OnTimedMetaDataListener {
        void onTimedMetaData(ObteriaAndroidPlayerAPI api, int type, Object[] data);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(ObteriaAndroidPlayerAPI api, int width, int height);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final boolean secure;
    private final Map<String, Integer> properties = new HashMap<>();
    private String defaultCodecFile;
    private String codecConfigFile;
    private int[] audioEncodings = new int[0];
    private int audioChannelCount;

    private OnPreparedListener preparedListener;
    private OnStartedListener startedListener;
    private OnCompletionListener completionListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnSubtitleListener subtitleListener;
    private OnTimedMetaDataListener timedMetaDataListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;

    private String url;
    private String streamType;
    private Map headers;
    private boolean prepared;
    private boolean playing;
    private int positionMs;
    private long playingSinceMs;
    private SurfaceHolder display;
    private Surface scrubbingDisplay;
    private boolean closedCaption;
    private boolean backgroundPlayback;
    private String audioLocale;
    private String subtitlesLocale;
    private ActiveCloakLocaleOption audioOption;
    private ActiveCloakLocaleOption subtitlesOption;

    public ObteriaAndroidPlayerAPI(Context context, boolean secure) {
        this.context = context;
        this.secure = secure;
    }

    public void setProperty(String key, int value) {
        properties.put(key, value);
    }

    public void setConfigFile(String defaultCodecFile, String codecConfigFile) {
        this.defaultCodecFile = defaultCodecFile;
        this.codecConfigFile = codecConfigFile;
    }

    public void setAudioCapabilities(int[] encodings, int channelCount) {
        audioEncodings = encodings.clone();
        audioChannelCount = channelCount;
    }

    /**
     * Sets the stream to play from startPosition (ms, -1 for its start) with the given tracks (null
     * for the stream's own choice).
     */
    public void setDataSource(String url, Map headers, String streamType, int startPosition,
            ActiveCloakLocaleOption audio, ActiveCloakLocaleOption subtitles) throws ActiveCloakException {
        if (url == null || url.isEmpty()) {
            throw new ActiveCloakException(ExceptionErrorResult.INVALID_URL);
        }
        this.url = url;
        this.headers = headers == null ? new HashMap() : new HashMap(headers);
        this.streamType = streamType;
        positionMs = Math.max(0, startPosition);
        if (audio != null) {
            setSelectedAudioLocaleOption(audio);
        }
        if (subtitles != null) {
            setSelectedSubtitlesLocaleOption(subtitles);
        }
    }

    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (url == null) {
                    if (errorListener != null) {
                        errorListener.onError(ObteriaAndroidPlayerAPI.this, MEDIA_ERROR_NO_DATA_SOURCE, 0);
                    }
                    return;
                }
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(ObteriaAndroidPlayerAPI.this);
                }
            }
        });
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        playingSinceMs = SystemClock.elapsedRealtime();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (startedListener != null) {
                    startedListener.onStarted(ObteriaAndroidPlayerAPI.this);
                }
            }
        });
    }

    public void pause() {
        if (playing) {
            positionMs = getCurrentPosition();
            playing = false;
        }
    }

    public void stop() {
        pause();
        prepared = false;
    }

    public void release() {
        stop();
        handler.removeCallbacksAndMessages(null);
        display = null;
        scrubbingDisplay = null;
        url = null;
    }

    public void seekTo(int position) {
        positionMs = Math.max(0, position);
        playingSinceMs = SystemClock.elapsedRealtime();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(ObteriaAndroidPlayerAPI.this);
                }
            }
        });
    }

    /**
     * Scrubbing shows frames on the scrubbing display, which needs the native decoder: not supported.
     */
    public int isScrubbingSupported() {
        return 0;
    }

    public void seekScrubbingTo(int position) {
    }

    public int getCurrentPosition() {
        return playing ? (int) (positionMs + SystemClock.elapsedRealtime() - playingSinceMs) : positionMs;
    }

    /**
     * Unknown without the native library, which reads the stream: 0.
     */
    public int getDuration() {
        return 0;
    }

    /**
     * 1 for a live stream, 0 otherwise; unknown without the native library: 0.
     */
    public int isLive() {
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public Map getInfo() {
        Map info = new HashMap();
        if (url != null) {
            info.put("url", url);
            info.put("type", streamType);
        }
        return info;
    }

    public List getAvailableAudioOptions() {
        return new ArrayList();
    }

    public List getAvailableSubtitleOptions() {
        return new ArrayList();
    }

    public String getSelectedAudioLocale() {
        return audioLocale;
    }

    public void setSelectedAudioLocale(String locale) {
        audioLocale = locale;
    }

    public ActiveCloakLocaleOption getSelectedAudioLocaleOption() {
        return audioOption;
    }

    public void setSelectedAudioLocaleOption(ActiveCloakLocaleOption option) {
        audioOption = option;
        audioLocale = option == null ? null : option.getLanguageId();
    }

    public String getSelectedSubtitlesLocale() {
        return subtitlesLocale;
    }

    public void setSelectedSubtitlesLocale(String locale) {
        subtitlesLocale = locale;
    }

    public ActiveCloakLocaleOption getSelectedSubtitlesLocaleOption() {
        return subtitlesOption;
    }

    public void setSelectedSubtitlesLocaleOption(ActiveCloakLocaleOption option) {
        subtitlesOption = option;
        subtitlesLocale = option == null ? null : option.getLanguageId();
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    public void dettachDisplay() {
        display = null;
    }

    public void setScrubbingDisplay(Surface surface) {
        scrubbingDisplay = surface;
    }

    public void setClosedCaption(boolean enabled) {
        closedCaption = enabled;
    }

    public void setBackgroundPlaybackMode(boolean mode) {
        backgroundPlayback = mode;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnStartedListener(OnStartedListener listener) {
        startedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnSubtitleListener(OnSubtitleListener listener) {
        subtitleListener = listener;
    }

    public void setOnTimedMetaDataListener(OnTimedMetaDataListener listener) {
        timedMetaDataListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }
}
