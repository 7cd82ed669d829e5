/*
 * Declares what every playback engine offers its host: setup and start with an Activity, a URL and
 * views, control of playback, tracks and overlays (Renderables), and queries on the stream.
 * Engines report back through PlayerEngineCallbacks, which the Obteria engine's listener classes
 * call from player events. A static properties map and the secure-surface helper are shared by all
 * engines.
 */
package com.obteria.media;

import android.app.Activity;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A playback engine: it plays one stream into a surface that the host app gives or that the engine
 * makes inside the app's layout, and reports what happens through {@link PlayerEngineCallbacks}.
 */
public abstract class PlayerEngine {

	/**
	 * Player properties that each engine hands to its player when the player is made.
	 */
	private static final Map properties = new HashMap();

	/**
	 * The stream's type: 0 HLS, 1 IIS smooth streaming, 2 envelope, 3 DASH.
	 */
	protected int streamType;

	/**
	 * What an engine reports to its host.
	 */
	public interface PlayerEngineCallbacks {
		/**
		 * PreparedListener calls this after the chosen audio and subtitle tracks are applied and
		 * before a pending play or pause is carried out.
		 */
		void onPlayerEnginePrepared();

		void onPlayerEngineVideoStart();

		void onPlayerEngineVideoStop();

		void onPlayerEngineVideoComplete();

		void onPlayerEngineSeekComplete();

		/**
		 * Gets the player's own what and extra codes; ErrorListener has already marked the engine
		 * unprepared when this arrives.
		 */
		void onPlayerEngineError(int what, int extra);

		void onPlayerEngineBitRateChanged(int kbps);
	}

	/**
	 * Returns the static map itself, not a copy, so entries a caller puts here are shared by every
	 * engine in the process.
	 */
	public static Map getProperties() {
		return properties;
	}

	/**
	 * Protected content is shown only on a secure surface: no screenshot or screen recording
	 * carries it.
	 */
	public static void setSecureView(SurfaceView view) {
		// Android applies setSecure only if it is called before the SurfaceView's window is
		// attached, so call this before the view is added.
		view.setSecure(true);
	}

	/**
	 * Takes the same arguments as setup; createEngine is protected, while setup is the entry point
	 * for the host.
	 */
	protected abstract PlayerEngine createEngine(Activity activity, String url, VideoView videoView, SurfaceView surfaceView,
	        FrameLayout layout, PlayerEngineCallbacks callbacks);

	public abstract PlayerEngine setup(Activity activity, String url, VideoView videoView, SurfaceView surfaceView,
	        FrameLayout layout, PlayerEngineCallbacks callbacks);

	public abstract void displayRenderable(Renderable renderable);

	public abstract void removeRenderable(Renderable renderable);

	public abstract List getAvailableAudioOptions(long handle);

	public abstract List getAvailableSubtitleOptions(long handle);

	public abstract int getBitRate();

	public abstract int getBufferStatus();

	public abstract Map getContentInfo();

	public abstract int getCurrentPosition();

	public abstract String getDisplayName();

	public abstract int getDuration();

	public abstract String getName();

	public abstract String getSelectedAudioLocale(long handle);

	public abstract ActiveCloakLocaleOption getSelectedAudioLocaleOption();

	public abstract String getSelectedSubtitlesLocale(long handle);

	public abstract ActiveCloakLocaleOption getSelectedSubtitlesLocaleOption();

	public abstract String[] getSharedObjects();

	public abstract int getVideoHeight();

	public abstract int getVideoWidth();

	public abstract boolean isLive();

	public abstract boolean isPlaying();

	public abstract boolean isScrubbingSupported();

	public abstract void pause();

	public abstract void play();

	public abstract void releasePlayer();

	public abstract void resume();

	public abstract void seekScrubbingTo(int offsetTime);

	public abstract void seekTo(int seekTime);

	public abstract void setBackgroundPlaybackMode(boolean mode);

	public abstract void setCancelRead(int value);

	public abstract void setClosedCaptionEnabled(boolean mode);

	public abstract void setHttpHeaders(String headers) throws ActiveCloakException;

	public abstract int setOutputPos(int left, int top, int right, int bottom);

	public abstract void setScrubbingDisplay(SurfaceView surfaceView);

	public abstract void setSelectedAudioLocale(long handle, String locale);

	public abstract void setSelectedAudioLocaleOption(ActiveCloakLocaleOption option);

	public abstract void setSelectedSubtitlesLocale(long handle, String locale);

	public abstract void setSelectedSubtitlesLocaleOption(ActiveCloakLocaleOption option);

	public abstract void setUrl(String url);

	public abstract void setWaitAdvertisementEnabled(boolean enabled);

	public abstract void show(boolean show);

	public abstract boolean supportsHls();

	public abstract boolean supportsHttps();

	public abstract boolean supportsIis();

	/**
	 * The overload below also takes audio and subtitle options; in the Obteria engine, tracks
	 * asked for at start are applied once the player is prepared (see PreparedListener).
	 */
	public abstract void start(Activity activity, int offset);

	public abstract void start(Activity activity, int offset, ActiveCloakLocaleOption audioOption,
	        ActiveCloakLocaleOption subtitlesOption);

	public abstract void stop();
}
