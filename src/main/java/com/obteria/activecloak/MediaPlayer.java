/*
 * Wraps one ActiveCloakMediaPlayer built from an agent and passes most calls straight through to
 * it, while tying playback to a Conviva analytics session. open creates the session, wraps the
 * caller's event listener in an observer, builds a CVActiveCloakMediaPlayerInterface over the
 * player, attaches the player to the client, and only then opens the stream. close shuts the
 * player and then cleans up the adapter that open created. open, close, play, getDuration and
 * isLive are bracketed by ReportingTool startProfile/finishProfile calls. Bitrate limits go
 * through a static property on ActiveCloakMediaPlayer rather than through this instance.
 */
package com.obteria.activecloak;

import android.view.SurfaceView;
import android.widget.FrameLayout;

import by.istin.android.xcore.utils.Log;

import com.conviva.api.ConvivaException;
import com.conviva.playerinterface.irdeto.CVActiveCloakMediaPlayerInterface;
import com.conviva.playerinterface.irdeto.ConvivaActiveCloakEventObserver;
import com.obteria.media.ActiveCloakAgent;
import com.obteria.media.ActiveCloakBookmarkManager;
import com.obteria.media.ActiveCloakEventListener;
import com.obteria.media.ActiveCloakException;
import com.obteria.media.ActiveCloakLocaleOption;
import com.obteria.media.ActiveCloakMediaPlayer;
import com.obteria.media.ActiveCloakOutputRestrictions;
import com.obteria.media.ActiveCloakPropertyType;
import com.obteria.media.ActiveCloakSendUrlRequestListener;
import com.obteria.media.ActiveCloakUrlType;
import com.ralrevex.orionandroid.player.conviva.IConvivaClient;
import com.ralrevex.orionandroid.selfdiagnostic.ReportingTool;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

public class MediaPlayer {

    /**
     * The wrapped player, created once in the constructor and used by every delegating method
     * below.
     */
    private ActiveCloakMediaPlayer player;

    /**
     * Conviva adapter over the player, assigned in open and cleaned up in close.
     */
    private CVActiveCloakMediaPlayerInterface convivaInterface;

    /**
     * Any ActiveCloakException from building the underlying player propagates to the caller, so no
     * wrapper exists without a player.
     */
    public MediaPlayer(ActiveCloakAgent p) throws ActiveCloakException {
        super();
        player = new ActiveCloakMediaPlayer(p);
    }

    /**
     * Closes the player before cleaning up the Conviva adapter, inside one profiling span; if
     * player.close throws, neither cleanup nor finishProfile runs.
     */
    public void close() throws ActiveCloakException {
        ReportingTool.INSTANCE.startProfile();
        player.close();
        convivaInterface.cleanup();
        ReportingTool.INSTANCE.finishProfile();
    }

    public ActiveCloakMediaPlayer getActiveCloakMediaPlayer() {
        return player;
    }

    public List getAvailableAudioOptions() throws ActiveCloakException {
        return player.getAvailableAudioOptions();
    }

    public List getAvailableSubtitleOptions() throws ActiveCloakException {
        return player.getAvailableSubtitleOptions();
    }

    public int getBitRate() throws ActiveCloakException {
        return player.getBitRate();
    }

    public int getBufferStatus() throws ActiveCloakException {
        return player.getBufferStatus();
    }

    public long getDuration() throws ActiveCloakException {
        // The finally block ends the profiling span even when getDuration throws, whereas close,
        // play and open end it only on success.
        try {
            ReportingTool.INSTANCE.startProfile();
            return player.getDuration();
        } finally {
            ReportingTool.INSTANCE.finishProfile();
        }
    }

    public ActiveCloakOutputRestrictions getOutputRestrictions() throws ActiveCloakException {
        return player.getOutputRestrictions();
    }

    public long getPosition() throws ActiveCloakException {
        return player.getPosition();
    }

    public String getSelectedAudioLocale() throws ActiveCloakException {
        return player.getSelectedAudioLocale();
    }

    public ActiveCloakLocaleOption getSelectedAudioLocaleOption() throws ActiveCloakException {
        return player.getSelectedAudioLocaleOption();
    }

    public String getSelectedSubtitlesLocale() throws ActiveCloakException {
        return player.getSelectedSubtitlesLocale();
    }

    public ActiveCloakLocaleOption getSelectedSubtitlesLocaleOption() throws ActiveCloakException {
        return player.getSelectedSubtitlesLocaleOption();
    }

    public int getVideoHeight() throws ActiveCloakException {
        return player.getVideoHeight();
    }

    public int getVideoWidth() throws ActiveCloakException {
        return player.getVideoWidth();
    }

    public boolean isLive() throws ActiveCloakException {
        // Same finally pattern as getDuration, so the span is always closed.
        try {
            ReportingTool.INSTANCE.startProfile();
            return player.isLive();
        } finally {
            ReportingTool.INSTANCE.finishProfile();
        }
    }

    public boolean isOpen() {
        return player.isOpen();
    }

    public boolean isPlaying() throws ActiveCloakException {
        return player.isPlaying();
    }

    /**
     * Sets up Conviva tracking before the stream opens: the session is created from the playback
     * item's Conviva model, and the caller's listener is wrapped so Conviva sees player events. If
     * session setup or the open throws, finishProfile is skipped.
     */
    public void open(ActiveCloakSendUrlRequestListener license, ActiveCloakEventListener event, ActiveCloakUrlType urlType, String url, long postion, IPlaybackItem model) throws IOException, ActiveCloakException, ConvivaException {
        ReportingTool.INSTANCE.startProfile();
        IConvivaClient client = IConvivaClient.Impl.getInstance();
        client.createSession(model.getConvivaModel(), "Orion ActiveCloak Android");
        // The caller's listener receives events only through this observer, because it is what
        // player.open is given below, not the raw listener.
        ConvivaActiveCloakEventObserver eventObserver = new ConvivaActiveCloakEventObserver(event);
        convivaInterface = new CVActiveCloakMediaPlayerInterface(client.getPlayerStateManager(), player, CVActiveCloakMediaPlayerInterface.ObteriaStreamerType.ISMP, eventObserver);
        client.attachPlayer();
        // The reflection block runs only when Log.isDebug() returns true.
        if (Log.isDebug()) {
            // debug builds reset an internal field of the agent held by the player via reflection
            try {
                // Reads the player's declared field d, then writes field F of ActiveCloakAgent on
                // the object it holds.
                Field instance = ActiveCloakMediaPlayer.class.getDeclaredField("d");
                instance.setAccessible(true);
                Object playerInstance = instance.get(player);
                Field connectTimeout = ActiveCloakAgent.class.getDeclaredField("F");
                connectTimeout.setAccessible(true);
                // Stores 0 in that field; any reflection failure, such as a missing field, is
                // swallowed and opening continues as normal.
                connectTimeout.set(playerInstance, 0);
            } catch (Exception ignored) {
            }
        }
        // Passes null and 0 for the trailing arguments; the long start position is cast to int,
        // which keeps only its low 32 bits.
        player.open(license, eventObserver, urlType, url, null, (int) postion, 0);

        ReportingTool.INSTANCE.finishProfile();
    }

    public void pause() throws ActiveCloakException {
        player.pause();
    }


    public void play() throws ActiveCloakException {
        ReportingTool.INSTANCE.startProfile();
        player.play();
        ReportingTool.INSTANCE.finishProfile();
    }

    public void seekTo(int t) throws ActiveCloakException {
        player.seekTo(t);
    }

    public void setBookmarkManager(ActiveCloakBookmarkManager manager, String streamInfo, int additionalTime) throws ActiveCloakException, IOException {
        player.setBookmarkManager(manager, streamInfo, additionalTime);
    }

    public void setClosedCaptionEnabled(boolean enable) {
        player.setClosedCaptionEnabled(enable);
    }

    public void setHeartbeatUrl(String url, int timeout) throws ActiveCloakException, IOException {
        player.setHeartbeatUrl(url, timeout);
    }

    /**
     * setProperty is static, so this limit is not tied to this wrapper's player instance;
     * setMinBitrate works the same way.
     */
    public void setMaxBitrate(int bitrate) throws ActiveCloakException {
        ActiveCloakMediaPlayer.setProperty(ActiveCloakPropertyType.MAXIMUM_BITRATE, bitrate);
    }

    public void setMinBitrate(int bitrate) throws ActiveCloakException {
        ActiveCloakMediaPlayer.setProperty(ActiveCloakPropertyType.MINIMUM_BITRATE, bitrate);
    }

    /**
     * Returns the player's own result for the new output rectangle unchanged.
     */
    public int setOutputPos(int x, int y, int w, int h) throws ActiveCloakException {
        return player.setOutputPos(x, y, w, h);
    }

    public void setSelectedAudioLocale(String language) throws ActiveCloakException {
        player.setSelectedAudioLocale(language);
    }

    public void setSelectedAudioLocaleOption(ActiveCloakLocaleOption audio) throws ActiveCloakException {
        player.setSelectedAudioLocaleOption(audio);
    }

    public void setSelectedSubtitlesLocale(String language) throws ActiveCloakException {
        player.setSelectedSubtitlesLocale(language);
    }

    public void setSelectedSubtitlesLocaleOption(ActiveCloakLocaleOption subtitle) throws ActiveCloakException {
        player.setSelectedSubtitlesLocaleOption(subtitle);
    }

    public void setWaitAdvertisementEnabled(boolean enable) {
        player.setWaitAdvertisementEnabled(enable);
    }

    public void setupDisplay(SurfaceView parent, FrameLayout view) {
        player.setupDisplay(parent, view);
    }
}
