/*
 * Adapts a native player API to the PlayerEngine contract: it owns the video surface and a stack
 * of overlay views (bitmap, subtitles, ads, timed metadata, fingerprint) and forwards playback,
 * seek and track-selection calls to the player. A session runs from start through initPlayerApi,
 * which builds the player once and configures it with integer properties, audio latency, codec
 * files copied from assets, listeners and audio capabilities. It then reaches prepareDataSource,
 * while surfaceCreated attaches the display, lays out the video and enables an orientation
 * listener. Many getters and setters act only while prepared is true; otherwise they return cached
 * or empty values or store the request in pendingSeekPosition or playbackState. stop tears down
 * the player and views and resets the fields, and released makes later surface callbacks return
 * early.
 */
package com.obteria.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayerEngine_Obteria extends PlayerEngine implements SurfaceHolder.Callback, AudioCapabilitiesReceiver.Listener {
	private static final String TAG = "PlayerEngine_Obteria";

	/*
	 * Default codec file to use
	 */
	private static final String DEFAULT_CODEC_FILE = "impa_def_codec.xml";

	/*
	 * Codec Configuration file to use
	 */
	private static final String CODEC_CONFIG_FILE = "impa_codec_config.xml";

	private static final int DEFAULT_FLAG = 1;

	/*
	 *  Audio Latency
	 */
	private static final String AUDIO_LATENCY_PROPERTY = "audio_out_put_latency";

	/**
	 * Stream type codes translated to names by getStreamTypeName; code 3 maps to "dash" without a
	 * named constant here.
	 */
	private static final int TYPE_HLS = 0;
	private static final int TYPE_IIS = 1;
	private static final int TYPE_ENVELOPE = 2;

	public static final String name = "Obteria";
	public static final String displayName = "Obteria";

	/**
	 * Created once by initPlayerApi and set to null by stop; while null there is no active player,
	 * and guarded methods skip their player calls.
	 */
	ObteriaAndroidPlayerAPI playerApi;
	SurfaceView surfaceView;
	/**
	 * Optional second surface for scrubbing previews, wired through scrubbingCallback by
	 * setScrubbingDisplay and unhooked in stop.
	 */
	SurfaceView scrubbingSurface = null;
	SurfaceHolder surfaceHolder;
	ScrubbingCallback scrubbingCallback = null;
	
	String url;
	Map mediaHeaders;
	PlayerEngine.PlayerEngineCallbacks callbacks;
	/**
	 * Gates calls into the player. While false, getters return cached fields or null/empty values
	 * and some requests are stored instead. start, stop, surfaceDestroyed and a failed
	 * prepareDataSource clear it.
	 */
	boolean prepared = false;
	private boolean live = false;
	/**
	 * Set by stop and cleared by start. surfaceCreated and the scrubbing callback return early
	 * while it is set, so surface events that arrive after teardown do not rebuild the player.
	 */
	private boolean released = false;
	/**
	 * -1 means no pending seek. A non-negative offset from start, or from seekTo before
	 * preparation, is handed to setDataSource as the starting position.
	 */
	private int pendingSeekPosition = -1;
	private boolean scrubbingSupported = false;

	// The data source delegate
	private MediaXDataSource dataSource = null;

	// Properties
	private int currentPosition = 0;
	/**
	 * Cached last value: getDuration and getCurrentPosition refresh these only while prepared and
	 * otherwise return them unchanged, so they keep their values after surfaceDestroyed clears
	 * prepared.
	 */
	private int duration = 0;
	/**
	 * Held in thousands of the value the player reports; see updateBitRate.
	 */
	private int bitRate;
	/**
	 * Both flags are stored even without a player, so initPlayerApi can apply them to a new player
	 * and overlays created later can take the caption visibility.
	 */
	private boolean closedCaptionEnabled;
	private boolean backgroundPlayback;
	private AudioCapabilitiesReceiver audioCapabilitiesReceiver;
	
	// Display information
	int videoWidth;
	int videoHeight;
	/**
	 * Parent size last recorded by hasDisplaySizeChanged; stop resets both to 0, so the next
	 * comparison reports a change unless the parent measures 0x0.
	 */
	private int lastDisplayWidth;
	private int lastDisplayHeight;
	private int reservedWidth;
	private int reservedHeight;
	private int reservedFlags;
	/**
	 * Set by setOutputPos; while true, layoutVideoSurface returns without resizing anything, until
	 * stop clears it.
	 */
	private boolean outputPosSet;
	private OrientationEventListener orientationListener;
	
	/**
	 * Overlay views created by setup or lazily by layoutVideoSurface, fed through the dispatchTo
	 * methods and dismantled by releaseOverlays.
	 */
	private BaseOverlayView subtitleOverlay;
	private BaseOverlayView adOverlay;
	private BaseOverlayView videoOverlay;

	private TextView fingerprintView;
	private int reservedLeft = 0;
	private int reservedTop = 0;
	boolean waitAdEnabled = false; 

	/**
	 * 0 after a pause, play or resume took effect on a prepared player; 1 records a pause asked
	 * for before preparation; 2 records a play or resume asked for before preparation, and is also
	 * set by start and surfaceDestroyed.
	 */
	int playbackState = 0;

	/**
	 * Non-null only when setup built its own surface and hosting layout; stop uses them to take
	 * the engine-made views out of the host frame layout.
	 */
	private RelativeLayout surfaceLayout = null;
	private FrameLayout parentLayout = null; 
	ImageView bitmapOverlayView = null;

	/**
	 * Maps each displayed Renderable to its ImageView, so layoutVideoSurface can reposition it and
	 * removeRenderable can take it out of the layout.
	 */
	private HashMap renderables = new HashMap();

	ActiveCloakLocaleOption selectedAudioOption = null;
	ActiveCloakLocaleOption selectedSubtitlesOption = null;

	/**
	 * Headers parsed by setHttpHeaders and passed to setDataSource when the data source is first
	 * opened.
	 */
	private HashMap httpHeaders = new HashMap();
	
	
	
	/*
	 * **** Helper Functions *****
	 */
	public PlayerEngine_Obteria() {
	}

	/**
	 * @param activity
	 * @param url
	 * @param surfaceView
	 * @param layout
	 * @param callbacks
	 */
	public PlayerEngine_Obteria(Activity activity, String url, SurfaceView surfaceView, FrameLayout layout,
	        PlayerEngine.PlayerEngineCallbacks callbacks) {
		// Delegates to setup with no VideoView; with a null surfaceView and a non-null layout,
		// setup builds its own aspect-fitting surface.
		this.setup(activity, url, null, surfaceView, layout, callbacks);
	}

	/**
	 * Attaches the prepared listener to the obteria player api
	 */
	private void attachPreparedListener() {
		// Each attach method hands the player a listener that holds this engine, so player events
		// reach the engine; stop passes null to most of these setters before release.
		playerApi.setOnPreparedListener(new PreparedListener(this));
	}

	private void attachStartedListener() {
		playerApi.setOnStartedListener(new StartedListener(this));
	}

	private void attachCompletionListener() {
		playerApi.setOnCompletionListener(new CompletionListener(this));
	}

	private void attachSeekCompleteListener() {
		playerApi.setOnSeekCompleteListener(new SeekCompleteListener(this));
	}

	private void attachErrorListener() {
		playerApi.setOnErrorListener(new ErrorListener(this));
	}

	private void attachInfoListener() {
		playerApi.setOnInfoListener(new InfoListener(this));
	}

	private void attachSubtitleListener() {
		playerApi.setOnSubtitleListener(new SubtitleListener(this));
	}

	private void attachTimedMetaDataListener() {
		playerApi.setOnTimedMetaDataListener(new TimedMetaDataListener(this));
	}

	/**
	 * Replaces the overlay's data and invalidates it so it redraws. Does nothing when the overlay
	 * is absent, as before setup or after stop; the subtitle and video variants below work the
	 * same way.
	 */
	void dispatchToAdOverlay(final Object[] adObjects) {
		if (null != adOverlay) {
			adOverlay.setData(adObjects);
			adOverlay.invalidate();
		}
	}

	void dispatchToSubtitleOverlay(final Object[] cueObjects) {
		if (null != subtitleOverlay) {
			subtitleOverlay.setData(cueObjects);
			subtitleOverlay.invalidate();
		}
	}

	final void dispatchToVideoOverlay(Object[] timedMetaObjects) {
		if (null != videoOverlay) {
			videoOverlay.setData(timedMetaObjects);
			videoOverlay.invalidate();
		}
	}

	/**
	 * Copies the codec XML assets into the app's files directory and points the player at those
	 * two paths; initPlayerApi calls it once per player.
	 */
	private void configureCodecFiles() {
		Context context = ActiveCloakNative.getAppContext();
		// Falls back to the surface's application context when the native layer has none, so
		// surfaceView must already be set here.
		if (null == context) {
			context = surfaceView.getContext().getApplicationContext();
		}

		String defaultCodecFile = context.getFilesDir() + "/" + DEFAULT_CODEC_FILE;
		String codecConfigFile = context.getFilesDir() + "/" + CODEC_CONFIG_FILE;

		// The copy runs before setConfigFile so the files exist at the given paths; copy failures
		// are swallowed, so the paths are passed either way.
		copyCodecConfigFiles();
		playerApi.setConfigFile(defaultCodecFile, codecConfigFile);
	}

	/**
	 * Reads the output latency of the music stream and passes it to the player as a property.
	 */
	private void setAudioOutputLatency() {
		try {
			AudioManager am = (AudioManager) surfaceView.getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
			// The method is looked up by reflection; if it is missing or the call fails, the
			// exception is printed and no latency property is set.
			Method m = am.getClass().getMethod("getOutputLatency", Integer.TYPE);
			Object obj = m.invoke(am, AudioManager.STREAM_MUSIC);
			playerApi.setProperty(AUDIO_LATENCY_PROPERTY, (Integer) obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Initializes the playerApi and configures it.
	private void initPlayerApi() {
		// The whole block runs only when no player exists, so the repeated calls from start and
		// surfaceCreated configure one player once per session.
		if (playerApi == null) {
			Context context = surfaceView.getContext().getApplicationContext();
			playerApi = new ObteriaAndroidPlayerAPI(context, true);

            // Set playerApi properties from PlayerEngine
            Map properties = PlayerEngine.getProperties();
            if (properties != null && !properties.isEmpty()) {
                for (Map.Entry<String, Object> entry : ((Set<Map.Entry<String, Object>>) properties.entrySet())) {
                    Object value = entry.getValue();

                    // Only Integer property values are forwarded; entries of any other type are
                    // skipped.
                    if (value instanceof Integer) {
                        playerApi.setProperty(entry.getKey(), ((Integer) value).intValue());
                    }
                }
            }

			// Properties, latency and codec files are set before the listeners are attached and
			// before any data source is given to the player.
			setAudioOutputLatency();
			configureCodecFiles();

			attachPreparedListener();
			attachStartedListener();
			attachCompletionListener();
			attachSeekCompleteListener();
			attachErrorListener();
			attachInfoListener();
			attachTimedMetaDataListener();
			attachSubtitleListener();

			playerApi.setOnVideoSizeChangedListener(new VideoSizeChangedListener(this));

			// Reapplies flags that may have been set while no player existed, since the setters
			// only store them in that case.
			setClosedCaptionEnabled(closedCaptionEnabled);
			setBackgroundPlaybackMode(backgroundPlayback);
			
			// setup audio capabilities listener
			audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(context, this);
			// Registers for audio capability changes and pushes the current capabilities at once;
			// later changes arrive through onAudioCapabilitiesChanged, and stop unregisters the
			// receiver.
			AudioCapabilities audioCapabilities = audioCapabilitiesReceiver.register();

			playerApi.setAudioCapabilities(audioCapabilities.getEncodings(), audioCapabilities.getChannelCount());
		}
	}

	/**
	 * Updates the video bit rate and notifies the engine callbacks.
	 */
	void updateBitRate(int bitRate) {
		// Divides by 1000 for both the stored field and the callback, for example 2500000 becomes
		// 2500. The UI update needs bitmapOverlayView to exist and its context to be an Activity.
		this.bitRate = bitRate / 1000;
		((Activity) bitmapOverlayView.getContext()).runOnUiThread(new BitRateUpdater(this));
		// The callback runs on the caller's thread, while the UI update is posted to the UI
		// thread.
		callbacks.onPlayerEngineBitRateChanged(bitRate / 1000);
	}

	/**
	 * Configure/layout the video
	 */
	final void layoutVideoSurface() {
		// Check if output position has been set, if it's then don't update
		// the surface size. Allows app to set specific size.
		if (outputPosSet || surfaceView == null) {
			return;
		}

		// get actual dimensions
		int vWidth = videoWidth;
		int vHeight = videoHeight;
		View parent;
		// Sizes are taken from the surface's parent when there is one, else from the surface
		// itself; displayRenderable and removeRenderable pick the parent the same way.
		if (surfaceView.getParent() instanceof View) {
			parent = (View) surfaceView.getParent();
		} else {
			parent = surfaceView;
		}
		int pWidth = parent.getMeasuredWidth();
		int pHeight = parent.getMeasuredHeight();

		int newW = pWidth;
		int newH = pHeight;

		// Cross-multiplied aspect fit without floating point. For a 1920x1080 video in a 1000x1000
		// parent: wantW 1920000 > wantH 1080000, so newH = 1080000/1920 = 562 and newW stays 1000.
		// Equal products keep the parent size.
		int wantW = vWidth * pHeight;
		int wantH = vHeight * pWidth;
		// fit to view
		if (wantW > wantH) {
			newH = wantH / vWidth;
		} else if (wantW < wantH) {
			newW = wantW / vHeight;
		}

		// The fingerprint manager gets the fitted picture size, not the parent size.
		FingerPrintManager.getInstance().updateDisplaySize(newW, newH);

		// Captions use four fifths of the picture; for 1000x562 that is 800x449.
		int captionW = newW * 4 / 5;
		int captionH = newH * 4 / 5;

		// An engine-made AspectSurfaceView sizes itself in onMeasure, so only the overlays are
		// resized; an app-supplied surface gets explicit layout params below.
		if (surfaceView instanceof AspectSurfaceView) {
			if (null != subtitleOverlay) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subtitleOverlay.getLayoutParams();
				params.width = captionW;
				params.height = captionH;
				subtitleOverlay.setLayoutParams(params);
				subtitleOverlay.setDisplaySize(params.width, params.height);
				subtitleOverlay.invalidate();
			}

			if (null != adOverlay) {
				adOverlay.setDisplaySize(newW, newH);
				adOverlay.invalidate();
			}

			if (null != videoOverlay) {
				videoOverlay.setVideoSize(vWidth, vHeight);
				videoOverlay.setDisplaySize(newW, newH);
				videoOverlay.invalidate();
			}
			
			if (null != fingerprintView) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fingerprintView.getLayoutParams();
				params.width = newW;
				params.height = newH;
				fingerprintView.setLayoutParams(params);			
			}
		} else {
			// update surfaceview parent layout
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
			// Requires the app's surface to carry RelativeLayout params and its parent to be a
			// ViewGroup, or the casts throw ClassCastException.
			p.width = newW;
			p.height = newH;
			p.addRule(RelativeLayout.CENTER_IN_PARENT);
			surfaceView.setLayoutParams(p);

			// Overlays missing for an app-supplied surface are created here on first layout, each
			// added to the parent and brought to the front.
			if (null == bitmapOverlayView) {
				ViewGroup rl = (ViewGroup) parent;
				bitmapOverlayView = new ImageView(surfaceView.getContext(), null);
				// always initialize size to the surface's size
				RelativeLayout.LayoutParams cvp = new RelativeLayout.LayoutParams(surfaceView.getMeasuredWidth(),
				        surfaceView.getMeasuredHeight());
				cvp.addRule(RelativeLayout.CENTER_IN_PARENT);
				rl.addView(bitmapOverlayView, cvp);
				bitmapOverlayView.bringToFront();
			} else {
				// This reads back the same params object just set on the surface, so the bitmap
				// overlay shares it.
				p = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				p.width = newW;
				p.height = newH;
				bitmapOverlayView.setLayoutParams(p);
			}

			// In this branch the subtitle overlay takes the full picture size, not the four-fifths
			// size used above.
			if (null == subtitleOverlay) {
				ViewGroup rl = (ViewGroup) parent;
				subtitleOverlay = new CaptionOverlayView(surfaceView.getContext());
				subtitleOverlay.attachTo(surfaceView);
				// always initialize size to the surface's size
				RelativeLayout.LayoutParams cvp = new RelativeLayout.LayoutParams(surfaceView.getMeasuredWidth(),
				        surfaceView.getMeasuredHeight());
				cvp.addRule(RelativeLayout.CENTER_IN_PARENT);
				subtitleOverlay.setVisibility(closedCaptionEnabled ? View.VISIBLE : View.INVISIBLE);
				rl.addView(subtitleOverlay, cvp);
				subtitleOverlay.bringToFront();
			} else {
				p = (RelativeLayout.LayoutParams) subtitleOverlay.getLayoutParams();
				subtitleOverlay.attachTo(surfaceView);
				p.width = newW;
				p.height = newH;
				subtitleOverlay.setLayoutParams(p);
				subtitleOverlay.setDisplaySize(p.width, p.height);
			}

			if (adOverlay == null) {
				ViewGroup rl = (ViewGroup) parent;
				adOverlay = new AdOverlayView(surfaceView.getContext());
				adOverlay.attachTo(surfaceView);
				RelativeLayout.LayoutParams cvp = new RelativeLayout.LayoutParams(surfaceView.getMeasuredWidth(),
				        surfaceView.getMeasuredHeight());
				cvp.addRule(RelativeLayout.CENTER_IN_PARENT);
				rl.addView(adOverlay, cvp);
				adOverlay.bringToFront();
			} else {
				p = (RelativeLayout.LayoutParams) adOverlay.getLayoutParams();
				adOverlay.attachTo(surfaceView);
				p.width = newW;
				p.height = newH;
				adOverlay.setLayoutParams(p);
				adOverlay.setDisplaySize(p.width, p.height);
				adOverlay.invalidate();
			}

			if (null == videoOverlay) {
				ViewGroup rl = (ViewGroup) parent;
				videoOverlay = new VideoOverlayView(surfaceView.getContext());
				videoOverlay.attachTo(surfaceView);
				videoOverlay.setVideoSize(vWidth, vHeight);
				// always initialize size to the surface's size
				RelativeLayout.LayoutParams cvp = new RelativeLayout.LayoutParams(surfaceView.getMeasuredWidth(),
				        surfaceView.getMeasuredHeight());
				cvp.addRule(RelativeLayout.CENTER_IN_PARENT);
				rl.addView(videoOverlay, cvp);
				videoOverlay.bringToFront();
			} else {
				p = (RelativeLayout.LayoutParams) videoOverlay.getLayoutParams();
				videoOverlay.attachTo(surfaceView);
				p.width = newW;
				p.height = newH;
				videoOverlay.setVideoSize(vWidth, vHeight);
				videoOverlay.setLayoutParams(p);
				videoOverlay.setDisplaySize(p.width, p.height);
				videoOverlay.invalidate();
			}

		}
		
		// Letterbox offsets centre the picture; with the 1000x1000 parent and 1000x562 picture,
		// absoluteW is 0 and absoluteH is (1000-562)/2 = 219.
		int absoluteW = (parent.getMeasuredWidth() - newW) / 2;
		int absoluteH = (parent.getMeasuredHeight() - newH) / 2;
		Set keys = renderables.keySet();
		for (Iterator i = keys.iterator(); i.hasNext(); ) {
			Renderable r = (Renderable)i.next();
			ImageView v = (ImageView)renderables.get(r);
			int left = 0; 
			int top = 0;
			// A renderable with right and bottom both 0 is placed by fractions of the picture,
			// e.g. relative left 0.25 of 800 gives 200; otherwise its absolute left and top are
			// used.
			if (r.getRight() == 0 && r.getBottom() == 0) {
				left = (int)(r.getRelativeLeft() * newW);
				top = (int)(r.getRelativeTop() * newH);
			}
			else {
				left = r.getLeft();
				top = r.getTop();
			}
			
			// Position is applied as padding on a wrap-content view, offset by the letterbox
			// margins.
			v.setPadding(left + absoluteW, top + absoluteH, 0, 0);
		}
		
	}

	/**
	 * Configures the playerApi with the stream information and url.
	 */
	private void prepareDataSource() {
		// Without a player there is nothing to configure; start calls this even when no surface
		// was available.
		if (playerApi == null) {
			return;
		}
		try {
			// The data source is opened and handed to the player once per session; later calls
			// only ask the player to prepare again.
			if(dataSource == null) {
				dataSource = new MediaXDataSource();
				dataSource.open(url, getStreamTypeName(streamType), mediaHeaders);
				playerApi.setDataSource(url, httpHeaders, getStreamTypeName(streamType), pendingSeekPosition, null, null);
			}
			// prepareAsync runs on every call, including the second call made through
			// surfaceCreated during start.
			playerApi.prepareAsync();
		} catch (Exception e) {
			prepared = false;
			// The source is let go, so that a later start opens and sets it again, and the host is
			// told, as of the player's own error.
			if (dataSource != null) {
				dataSource.close();
				dataSource = null;
			}
			if (callbacks != null) {
				callbacks.onPlayerEngineError(ObteriaAndroidPlayerAPI.MEDIA_ERROR_NO_DATA_SOURCE, 0);
			}
		}
	}

	/**
	 * Detaches each overlay, clears its data, hides it and removes it from its parent. Nulling the
	 * fields lets setup or layoutVideoSurface create fresh overlays later.
	 */
	private void releaseOverlays() {
		if (null != subtitleOverlay) {
			subtitleOverlay.attachTo((View) null);
			subtitleOverlay.setData((Object[]) null);
			subtitleOverlay.setVisibility(View.INVISIBLE);
			((ViewGroup) subtitleOverlay.getParent()).removeView(subtitleOverlay);
			subtitleOverlay = null;
		}

		if (null != adOverlay) {
			adOverlay.attachTo((View) null);
			adOverlay.setData((Object[]) null);
			adOverlay.setVisibility(View.INVISIBLE);
			((ViewGroup) adOverlay.getParent()).removeView(adOverlay);
			adOverlay = null;
		}

		if (null != videoOverlay) {
			videoOverlay.attachTo((View) null);
			videoOverlay.setData((Object[]) null);
			videoOverlay.setVisibility(View.INVISIBLE);
			((ViewGroup) videoOverlay.getParent()).removeView(videoOverlay);
			videoOverlay = null;
		}
	}

	/**
	 * Records the parent's measured size and reports whether it differs from the last one.
	 */
	final boolean hasDisplaySizeChanged() {
		// Reports true when there is no surface; otherwise compares the parent's measured size
		// with the last recorded one and records the new size when it differs.
		boolean changed = true;
		if (surfaceView != null) {
			View parent;
			if (surfaceView.getParent() instanceof View) {
				parent = (View) surfaceView.getParent();
			} else {
				parent = surfaceView;
			}
			int pWidth = parent.getMeasuredWidth();
			int pHeight = parent.getMeasuredHeight();
			if (lastDisplayHeight == pHeight && lastDisplayWidth == pWidth) {
				new StringBuilder("display width and hight not changed width=").append(lastDisplayWidth).append("height=").append(lastDisplayHeight);
				changed = false;
			} else {
				new StringBuilder("display changed, width from ").append(lastDisplayWidth).append("to ").append(pWidth)
				        .append(" height from").append(lastDisplayHeight).append("to ").append(pHeight);
				lastDisplayHeight = pHeight;
				lastDisplayWidth = pWidth;
			}
		}
		return changed;
	}

	/**
	 * Returns null for any code other than 0 to 3.
	 */
	private String getStreamTypeName(int streamType) {
		switch (streamType) {
		case TYPE_HLS:
			return "hls";
		case TYPE_IIS:
			return "iisss";
		case TYPE_ENVELOPE:
			return "envelope";
		case 3:
			return "dash";
		}

		return null;
	}

	/**
	 * Surface made by setup that fits itself to the video's aspect ratio inside whatever space its
	 * parent offers, reading the engine's current video size at each measure pass.
	 */
	class AspectSurfaceView extends SurfaceView {
		Context context;

		public AspectSurfaceView(Context context) {
			super(context);
			this.context = context;
			PlayerEngine.setSecureView(this);
		}

		@Override
		protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
			// Same fit as layoutVideoSurface. A 640x480 video offered 1280x720: wantW 460800 <
			// wantH 614400, so newW = 460800/480 = 960 and the height stays 720.
			int vWidth = videoWidth;
			int vHeight = videoHeight;
			int newW = MeasureSpec.getSize(widthMeasureSpec);
			int newH = MeasureSpec.getSize(heightMeasureSpec);
			int wantW = vWidth * newH;
			int wantH = vHeight * newW;
			// fit to view
			if (wantW > wantH) {
				newH = wantH / vWidth;
			} else if (wantW < wantH) {
				newW = wantW / vHeight;
			}

			// Both sizes are passed as EXACTLY so the fitted size is final.
			super.onMeasure(MeasureSpec.makeMeasureSpec(newW, MeasureSpec.EXACTLY),
			        MeasureSpec.makeMeasureSpec(newH, MeasureSpec.EXACTLY));
		}
	}

	/*
	 * **** PlayerEngine overrides/implementations ****
	 */

	@Override
	protected PlayerEngine createEngine(Activity activity, String url, VideoView videoView, SurfaceView surfaceView, FrameLayout layout,
	        PlayerEngineCallbacks callbacks) {
		// Factory used by PlayerEngine; the VideoView argument is not used.
		return new PlayerEngine_Obteria(activity, url, surfaceView, layout, callbacks);
	}

	/**
	 * Loads an image from an http(s) URL or a file under the app's files directory, sizes it to
	 * the renderable's box and adds it above the video. Any exception ends the call with no
	 * renderable recorded.
	 */
	@Override
	public void displayRenderable(Renderable renderable)
	{
		try 
		{
			String renderableUrl = renderable.getUrl();
			URL url;
			// Any other string is treated as a path relative to the app's files directory and
			// opened through a file URL.
			if (renderableUrl.startsWith("http://") || renderableUrl.startsWith("https://")) {
				url = new URL(renderable.getUrl());
			} else {
				url = new URL("file://" + new File(surfaceView.getContext().getFilesDir(), renderableUrl).getAbsolutePath());
			}
			
			View parent;
			if (surfaceView.getParent() instanceof View) {
				parent = (View) surfaceView.getParent();
			} else {
				parent = surfaceView;
			}

			int pWidth = parent.getMeasuredWidth();
			int pHeight = parent.getMeasuredHeight();
			
			int vWidth = getVideoWidth();
			int vHeight = getVideoHeight();
			
			int newW = pWidth;
			int newH = pHeight;
			
			// Same aspect fit as layoutVideoSurface, here using the getters for the video size.
			int wantW = vWidth * pHeight;
			int wantH = vHeight * pWidth;
			
			// fit to view
			if (wantW > wantH) {
				newH = wantH / vWidth;
			} else if (wantW < wantH) {
				newW = wantW / vHeight;
			}
			
			int absoluteW = (parent.getMeasuredWidth() - newW) / 2;
			int absoluteH = (parent.getMeasuredHeight() - newH) / 2;
			
			int left;
			int right;
			int top;
			int bottom;
			
			// Right and bottom both 0 select relative placement; all four edges are then fractions
			// of the fitted picture size.
			if (renderable.getRight() == 0 && renderable.getBottom() == 0) {
				left = (int)(renderable.getRelativeLeft() * newW);
				right = (int)(renderable.getRelativeRight() * newW);
				top = (int)(renderable.getRelativeTop() * newH);
				bottom = (int)(renderable.getRelativeBottom() * newH);
			}
			else {
				left = renderable.getLeft();
				right = renderable.getRight();
				top = renderable.getTop();
				bottom = renderable.getBottom();
			}
			
			// The stream is read on the calling thread and closed even when decoding throws.
			InputStream is = url.openConnection().getInputStream();

			Bitmap bm;
			try {
				bm = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
			ImageView imageView = new ImageView(surfaceView.getContext());
			int w = right - left;
			// Scaling happens only when both the width and the height of the box are positive;
			// otherwise the bitmap keeps its own size.
			if (w > 0) {
				int h = bottom - top;
				if (h > 0) {
					bm = Bitmap.createScaledBitmap(bm, w, h, false);
				}
			}
			imageView.setImageBitmap(bm);
			// Placed by padding on a wrap-content view, like the repositioning in
			// layoutVideoSurface.
			imageView.setPadding(left + absoluteW, top + absoluteH, 0, 0);

			ViewGroup p = (ViewGroup) parent;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			p.addView(imageView, params);
			imageView.setVisibility(View.VISIBLE);
			imageView.bringToFront();
			
			// Recorded last, so only a renderable whose view was added is tracked.
			renderables.put(renderable, imageView);
		} 
		catch (Exception e) 
		{
		}
	}

	@Override
	public List getAvailableAudioOptions(long handle) {
		// Returns null rather than an empty list before preparation; the subtitle variant below
		// does the same.
		if (prepared) {
			return playerApi.getAvailableAudioOptions();
		}
		return null;
	}

	@Override
	public List getAvailableSubtitleOptions(long handle) {
		if (prepared) {
			return playerApi.getAvailableSubtitleOptions();
		}
		return null;
	}

	@Override
	public int getBitRate() {
		return bitRate;
	}

	@Override
	public int getBufferStatus() {
		return 0;
	}

	@Override
	public Map getContentInfo() {
		// Returns an empty map when no player exists, not null.
		if (playerApi != null) {
			return playerApi.getInfo();
		}
		return new HashMap();
	}

	@Override
	public int getCurrentPosition() {
		// While not prepared, returns the cached position, which surfaceDestroyed refreshes just
		// before clearing prepared.
		if (prepared) {
			if (playerApi != null) {
				currentPosition = playerApi.getCurrentPosition();
			}
		}
		return currentPosition;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public int getDuration() {
		if (prepared) {
			if (playerApi != null) {
				duration = playerApi.getDuration();
			}
		}
		return duration;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getSelectedAudioLocale(long handle) {
		// The locale getters return an empty string before preparation, while the option getters
		// return null.
		if (prepared) {
			return playerApi.getSelectedAudioLocale();
		}
		return "";
	}

	@Override
	public ActiveCloakLocaleOption getSelectedAudioLocaleOption() {
		if (prepared) {
			return playerApi.getSelectedAudioLocaleOption();
		} 

		return null;
	}

	@Override
	public String getSelectedSubtitlesLocale(long handle) {
		if (prepared) {
			return playerApi.getSelectedSubtitlesLocale();
		}
		return "";
	}

	@Override
	public ActiveCloakLocaleOption getSelectedSubtitlesLocaleOption() {
		if (prepared) {
			return playerApi.getSelectedSubtitlesLocaleOption();
		}

		return null;
	}

	@Override
	public String[] getSharedObjects() {
		return new String[0];
	}

	@Override
	public int getVideoHeight() {
		return videoHeight;
	}

	@Override
	public int getVideoWidth() {
		return videoWidth;
	}

	@Override
	public boolean isLive() {
		if (prepared) {
			// The player reports an int, and any positive value counts as live; the last answer is
			// kept for use while not prepared.
			live = (playerApi.isLive() > 0);
		}
		return live;
	}

	@Override
	public boolean isPlaying() {
		if (prepared && playerApi != null) {
			return playerApi.isPlaying();
		}
		return false;
	}

	@Override
	public boolean isScrubbingSupported() {
		// Reset each call, so the answer is true only while prepared and the player reports
		// exactly 1.
		scrubbingSupported = false;
		if (prepared && playerApi.isScrubbingSupported() == 1) {
			scrubbingSupported = true;
		}
		return scrubbingSupported;
	}

	@Override
	public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
		// Pushes new capabilities to a live player; with no player the change is dropped, and
		// initPlayerApi reads the current ones afresh.
		if (playerApi != null) {
			playerApi.setAudioCapabilities(audioCapabilities.getEncodings(), audioCapabilities.getChannelCount());
		}
	}

	@Override
	public void pause() {
		// Pausing before preparation only records the request as playbackState 1.
		if (prepared) {
			playerApi.pause();
			playbackState = 0;
		} else {
			playbackState = 1;
		}
	}

	@Override
	public void play() {
		// Starts only when not already playing; before preparation the request is kept as
		// playbackState 2.
		if ((playerApi != null) && prepared) {
			if (!playerApi.isPlaying()) {
				playerApi.start();
			}
			playbackState = 0;
		} else {
			playbackState = 2;
		}
	}

	@Override
	public void releasePlayer() {
	}

	@Override
	public void removeRenderable(Renderable renderable)
	{
		// Removes the renderable's view from the surface's parent and forgets it; unknown
		// renderables are ignored.
		ImageView imageView = (ImageView)renderables.get(renderable);
		if (null != imageView) {
			View parent;
			if (surfaceView.getParent() instanceof View) {
				parent = (View) surfaceView.getParent();
			} else {
				parent = surfaceView;
			}
			ViewGroup p = (ViewGroup) parent;
			p.removeView(imageView);  // remove the imageview.
			renderables.remove(renderable);  // remove from map
		} 
	}

	@Override
	public void resume() {
		// Calls start without checking whether the player is already playing, unlike play.
		if (prepared) {
			playerApi.start();
			playbackState = 0;
		} else {
			playbackState = 2;
		}
	}

	@Override
	public void seekScrubbingTo(int offsetTime) {
		// Negative offsets are ignored, and scrub requests made before preparation are dropped
		// rather than stored.
		if (offsetTime < 0) {
			return;
		}
		if (prepared) {
			playerApi.seekScrubbingTo(offsetTime);
		}
	}

	@Override
	public void seekTo(int seekTime) {
		// Negative times are ignored; before preparation the time is kept as the start position
		// for setDataSource.
		if (seekTime < 0) {
			return;
		}
		if (prepared) {
			playerApi.seekTo(seekTime);
		} else {
			pendingSeekPosition = seekTime;
		}
	}

	@Override
	public void setBackgroundPlaybackMode(boolean mode) {
		// Stored even without a player, so initPlayerApi can apply it later.
		backgroundPlayback = mode;
		if (null != playerApi) {
			playerApi.setBackgroundPlaybackMode(mode);
		}
	}

	@Override
	public void setCancelRead(int value) {
	}

	@Override
	public void setClosedCaptionEnabled(boolean mode) {
		// Applies to the player and also shows or hides the subtitle overlay at once.
		closedCaptionEnabled = mode;
		if (null != playerApi) {
			playerApi.setClosedCaption(closedCaptionEnabled);
		}
		if (null != subtitleOverlay) {
			subtitleOverlay.setVisibility(closedCaptionEnabled ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void setHttpHeaders(String headers) throws ActiveCloakException {
		// Splits on CRLF and keeps pairs that split on ':' into exactly two parts; "A:1\r\nB:2"
		// yields A=1 and B=2. The map is cleared only when the first such pair is found, so input
		// with none keeps the old headers.
		boolean cleared = false;
		if (headers != null && headers.length() >= 3) {
			String[] pairs = headers.split("\r\n");
			for (String pair : pairs) {
				String[] values = pair.split(":");
				if (values.length == 2) {
					if (!cleared) {
						cleared = true;
						httpHeaders.clear();
					}
					httpHeaders.put(values[0], values[1]);
				}
			}
		}
	}

	/**
	 * Set the SurfaceView position and/or size
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 * @return 0
	 */
	@Override
	public int setOutputPos(int left, int top, int right, int bottom) {
		if (surfaceView != null) {
			RelativeLayout.LayoutParams p;
			// The right and bottom arguments are used as width and height, with left and top as
			// margins.
			p = new RelativeLayout.LayoutParams(right, bottom);
			p.leftMargin = left;
			p.topMargin = top;
			surfaceView.setLayoutParams(p);
			surfaceView.invalidate();

			if (bitmapOverlayView != null) {
				bitmapOverlayView.setLayoutParams(p);
				bitmapOverlayView.invalidate();
			}

			// From here p holds the four-fifths caption params, so the ad and video overlays
			// receive them; with no subtitle overlay they get the surface's params.
			if (subtitleOverlay != null) {
				// witdh and topmargin
				p = new RelativeLayout.LayoutParams(right * 4 / 5, bottom * 4 / 5);
				p.leftMargin = left;
				p.topMargin = top;
				subtitleOverlay.setLayoutParams(p);
				subtitleOverlay.invalidate();
			}

			if (adOverlay != null) {
				adOverlay.setLayoutParams(p);
				adOverlay.invalidate();
			}

			if (videoOverlay != null) {
				videoOverlay.setLayoutParams(p);
				videoOverlay.invalidate();
			}

			// Locks the layout so layoutVideoSurface stops resizing until stop resets the flag.
			outputPosSet = true;
		}
		return 0;
	}

	/**
	 * Routes the scrubbing surface to the player when it appears and detaches it when it goes
	 * away, ignoring creation once the engine is released.
	 */
	class ScrubbingCallback implements SurfaceHolder.Callback {
		@Override
		public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) { }

		@Override
		public void surfaceCreated(final SurfaceHolder holder) {
			if (released) {
				return;
			}
			if (playerApi != null) {
				playerApi.setScrubbingDisplay(holder.getSurface());
			}
		}

		@Override
		public void surfaceDestroyed(final SurfaceHolder holder) {
			if (playerApi != null) {
				playerApi.setScrubbingDisplay(null);
			}
		}
	}

	@Override
	public void setScrubbingDisplay(SurfaceView surfaceView) {
		// One callback instance is reused across calls; stop removes it from the holder and drops
		// both references.
		scrubbingSurface = surfaceView;
		SurfaceHolder holder = scrubbingSurface.getHolder();
		if (scrubbingCallback == null) {
			scrubbingCallback = new ScrubbingCallback();
		}
		holder.addCallback(scrubbingCallback);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);		
	}

	@Override
	public void setSelectedAudioLocale(long handle, String locale) {
		if (prepared) {
			playerApi.setSelectedAudioLocale(locale);
		}
	}

	@Override
	public void setSelectedAudioLocaleOption(ActiveCloakLocaleOption option) {
		if (prepared) {
			playerApi.setSelectedAudioLocaleOption(option);
		}
	}

	@Override
	public void setSelectedSubtitlesLocale(long handle, String locale) {
		if (prepared) {
			playerApi.setSelectedSubtitlesLocale(locale);
		}
	}

	@Override
	public void setSelectedSubtitlesLocaleOption(ActiveCloakLocaleOption option) {
		if (prepared) {
			playerApi.setSelectedSubtitlesLocaleOption(option);
		}
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void setWaitAdvertisementEnabled(boolean enabled) {
	    waitAdEnabled = enabled;
	}

	@Override
	public PlayerEngine setup(Activity activity, String url, VideoView videoView, SurfaceView surfaceView,
			FrameLayout layout, PlayerEngine.PlayerEngineCallbacks callbacks) {
		// Stores callbacks and URL, then either builds its own hosting views or adopts the app's
		// surface; either way it registers for surface events.
		this.callbacks = callbacks;
		this.url = url;
		// With no surface but a host layout, a RelativeLayout filling the frame is added and an
		// AspectSurfaceView is placed inside it.
		if ((surfaceView == null) && (layout != null)) {
			// create a new surface view
			AspectSurfaceView sv = new AspectSurfaceView(layout.getContext());
			// create the relative layout to host the surface view and caption
			// view
			RelativeLayout rl = new RelativeLayout(layout.getContext());
			rl.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
			        FrameLayout.LayoutParams.MATCH_PARENT));
			// Add the AspectSurface inside the Relativelayout
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
			        RelativeLayout.LayoutParams.MATCH_PARENT);
			p.addRule(RelativeLayout.CENTER_IN_PARENT);
			sv.setLayoutParams(p);
			// add the relative layout into the host app's frame layout
			layout.addView(rl);
			// add the surface view into the relative layout
			rl.addView(sv);
			this.surfaceView = sv;
			this.surfaceLayout = rl;
			this.parentLayout = layout;

			// Each overlay is added and brought to the front in turn, so the final stacking from
			// the bottom is surface, bitmap, subtitles, ads, video metadata, fingerprint.
			if (null == bitmapOverlayView) {
				ViewGroup vg = rl;
				bitmapOverlayView = new ImageView(layout.getContext(), null);
				RelativeLayout.LayoutParams cvp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				        RelativeLayout.LayoutParams.MATCH_PARENT);
				cvp.addRule(RelativeLayout.CENTER_IN_PARENT);
				vg.addView(bitmapOverlayView, cvp);
				bitmapOverlayView.bringToFront();
			}

			if (null == subtitleOverlay) {
				ViewGroup vg = rl;
				subtitleOverlay = new CaptionOverlayView(layout.getContext());
				subtitleOverlay.attachTo(this.surfaceView);
				subtitleOverlay.setVisibility(closedCaptionEnabled ? View.VISIBLE : View.INVISIBLE);
				RelativeLayout.LayoutParams cvp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				        RelativeLayout.LayoutParams.MATCH_PARENT);
				cvp.addRule(RelativeLayout.CENTER_IN_PARENT);
				vg.addView(subtitleOverlay, cvp);
				subtitleOverlay.bringToFront();
			}

			if (null == adOverlay) {
				ViewGroup vg = rl;
				adOverlay = new AdOverlayView(layout.getContext());
				adOverlay.attachTo(this.surfaceView);
				RelativeLayout.LayoutParams cvp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				        RelativeLayout.LayoutParams.MATCH_PARENT);
				cvp.addRule(RelativeLayout.CENTER_IN_PARENT);
				vg.addView(adOverlay, cvp);
				adOverlay.bringToFront();
			}

			if (null == videoOverlay) {
				ViewGroup vg = rl;
				videoOverlay = new VideoOverlayView(layout.getContext());
				videoOverlay.attachTo(this.surfaceView);
				videoOverlay.setVideoSize(videoWidth, videoHeight);
				RelativeLayout.LayoutParams cvp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				        RelativeLayout.LayoutParams.MATCH_PARENT);
				cvp.addRule(RelativeLayout.CENTER_IN_PARENT);
				vg.addView(videoOverlay, cvp);
				videoOverlay.bringToFront();
			}
			
			// The fingerprint view is only created here, so it exists only for an engine-built
			// surface.
			if (null == fingerprintView) {
				ViewGroup vg = rl;
				fingerprintView = FingerPrintManager.getInstance().createView(layout.getContext());
				RelativeLayout.LayoutParams cvp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				         RelativeLayout.LayoutParams.MATCH_PARENT);
				cvp.addRule(RelativeLayout.CENTER_IN_PARENT);
				vg.addView(fingerprintView, cvp);
				fingerprintView.bringToFront();				
			}
		} else {
			// An app-supplied surface is adopted as is; its overlays are created later by
			// layoutVideoSurface.
			this.surfaceView = surfaceView;
		}

		if (this.surfaceView != null) {
			SurfaceHolder holder = this.surfaceView.getHolder();
			// Surface lifecycle events then drive surfaceCreated and surfaceDestroyed of this
			// engine.
			holder.addCallback(this);
		}

		return this;
	}

	@Override
	public void show(boolean show) {
		// Toggles the surface and the bitmap, subtitle, ad and video overlays together; the
		// fingerprint view is not changed here.
		if (show) {
			surfaceView.setVisibility(View.VISIBLE);
			if (bitmapOverlayView != null) {
				bitmapOverlayView.setVisibility(View.VISIBLE);
			}
			if (subtitleOverlay != null) {
				subtitleOverlay.setVisibility(View.VISIBLE);
			}
			if (adOverlay != null) {
				adOverlay.setVisibility(View.VISIBLE);
			}
			if (videoOverlay != null) {
				videoOverlay.setVisibility(View.VISIBLE);
			}
		} else {
			surfaceView.setVisibility(View.INVISIBLE);
			if (bitmapOverlayView != null) {
				bitmapOverlayView.setVisibility(View.INVISIBLE);
			}
			if (subtitleOverlay != null) {
				subtitleOverlay.setVisibility(View.INVISIBLE);
			}
			if (adOverlay != null) {
				adOverlay.setVisibility(View.INVISIBLE);
			}
			if (videoOverlay != null) {
				videoOverlay.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public boolean supportsHls() {
		return true;
	}

	@Override
	public boolean supportsHttps() {
		boolean result = false;
		// Prefix match on the OS release string: "4.4.2" and "3.2" give true, "10" or "2.3.7" give
		// false.
		String[] supportedReleases = { "3.1", "3.2", "4." };
		for (String release : supportedReleases) {
			if (Build.VERSION.RELEASE.toLowerCase().startsWith(release.toLowerCase())) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean supportsIis() {
		return false;
	}

	@Override
	public void start(Activity activity, int offset) {
		start(activity, offset, null, null);
	}

	@Override
	public void start(Activity activity, int offset, ActiveCloakLocaleOption audioOption, ActiveCloakLocaleOption subtitlesOption) {
		// Any negative offset collapses to -1, which means no start position.
		if(offset < 0) {
			pendingSeekPosition = -1;
		} else {
			pendingSeekPosition = offset;
		}

		selectedAudioOption = audioOption;
		selectedSubtitlesOption = subtitlesOption;
		// Clears per-session state so values from an earlier session are not reported before the
		// new one is prepared.
		released = false;
		prepared = false;
		live = false;
		bitRate = 0;
		currentPosition = 0;
		duration = 0;
		playbackState = 2;
		// The player can only be built once a surface is known, since initPlayerApi takes its
		// context from it.
		if (null != this.surfaceView) {
			initPlayerApi();
		}

		prepareDataSource();
		if (this.surfaceView != null) {
			SurfaceHolder holder = this.surfaceView.getHolder();
			// An already valid surface raises no new creation event for a callback added later, so
			// surfaceCreated is invoked directly to attach the display.
			if ((holder.getSurface() != null) && holder.getSurface().isValid()) {
				surfaceCreated(holder);
			}
		}
		
	}

	@Override
	public void stop() {
		try {
			// Unregistration errors are ignored so the rest of the teardown still runs.
			if (null != audioCapabilitiesReceiver) {
				audioCapabilitiesReceiver.unregister();
				audioCapabilitiesReceiver = null;
			}
		} catch (Exception e) {
		}

		if (playerApi != null) {
			// Listeners are cleared before stop and release so events raised during teardown are
			// not delivered through them.
			playerApi.setOnPreparedListener(null);
			playerApi.setOnStartedListener(null);
			playerApi.setOnCompletionListener(null);
			playerApi.setOnSeekCompleteListener(null);
			playerApi.setOnErrorListener(null);
			playerApi.setOnVideoSizeChangedListener(null);
			playerApi.setOnTimedMetaDataListener(null);
			playerApi.setOnSubtitleListener(null);
			// The stop callback fires only if the player was playing, and before callbacks is
			// nulled below.
			if (playerApi.isPlaying()) {
				playerApi.stop();
				callbacks.onPlayerEngineVideoStop();
			}
			playerApi.release();
			playerApi = null;
			prepared = false;
		}
		// Only the engine-made surface and hosting layout are removed; an app-supplied surface
		// stays in the app's layout.
		if (surfaceView != null && (surfaceView instanceof AspectSurfaceView)) {
			if (surfaceLayout != null) {
				surfaceLayout.removeView(surfaceView);
			}
		}
		if (surfaceLayout != null && parentLayout != null) {
			parentLayout.removeView(surfaceLayout);
		}

		if (null != orientationListener) {
			orientationListener.disable();
			orientationListener = null;
		}

		if (dataSource != null) {
			dataSource.close();
			dataSource = null;
		}

		releaseOverlays();

		if (null != bitmapOverlayView) {
			bitmapOverlayView.setVisibility(View.INVISIBLE);
			((ViewGroup) bitmapOverlayView.getParent()).removeView(bitmapOverlayView);
			bitmapOverlayView = null;
		}

		if (null != fingerprintView) {
			fingerprintView.setVisibility(View.INVISIBLE);
			((ViewGroup) fingerprintView.getParent()).removeView(fingerprintView);
			fingerprintView = null;
		}

		if (null != surfaceView) {
			// For an app-supplied surface, which stays on screen, the last frame is painted black;
			// the canvas is unlocked only when the lock returned one.
			if (!(surfaceView instanceof AspectSurfaceView)) {
				if (surfaceHolder != null) {
					Canvas canvas = null;
					try {
						canvas = surfaceHolder.lockCanvas();
						if (canvas != null) {
							canvas.drawColor(Color.BLACK);
						}
					} finally {
						// Only unlock if the lock succeeded
						if (canvas != null) {
							surfaceHolder.unlockCanvasAndPost(canvas);
						}
					}
				}
			}
			// Unhooks this engine so later surface events from a reused view do not reach it.
			surfaceView.getHolder().removeCallback(this);
		}

		if (scrubbingSurface != null && scrubbingCallback != null) {
			SurfaceHolder scrubbingHolder = scrubbingSurface.getHolder();
			scrubbingHolder.removeCallback(scrubbingCallback);			
		}
		
		// Resets every session field; released set to true makes any later surfaceCreated return
		// early until start runs again.
		surfaceView = null;
		surfaceHolder = null;
		surfaceLayout = null;
		scrubbingSurface = null;
		scrubbingCallback = null;
		parentLayout = null;
		url = null;
		mediaHeaders = null;
		pendingSeekPosition = -1;
		videoWidth = 0;
		videoHeight = 0;
		lastDisplayWidth = 0;
		lastDisplayHeight = 0;
		outputPosSet = false;
		waitAdEnabled = false;
		released = true;
		bitRate = 0;
		currentPosition = 0;
		duration = 0;
		closedCaptionEnabled = false;
		backgroundPlayback = false;
		callbacks = null;
		selectedAudioOption = null;
		selectedSubtitlesOption = null;
		playbackState = 0;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Ignores surfaces created after stop, until start clears released.
		if (released) {
			return;
		}
		// Builds the player if start could not, then attaches this holder as the display before
		// preparing.
		initPlayerApi();
		if (null != playerApi) {
			surfaceHolder = holder;
			playerApi.setDisplay(surfaceHolder);
			prepareDataSource();
		}

		if (null != orientationListener) {
			orientationListener.disable();
			orientationListener = null;
		}

		// Any earlier listener is disabled first, so only one orientation listener is active per
		// surface.
		orientationListener = new DisplayOrientationListener(this, surfaceView.getContext());

		// Lays the video out for the current parent size before orientation events begin to
		// arrive.
		layoutVideoSurface();
		orientationListener.enable();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			// A playing player is paused before its display is detached; the NullPointerException
			// guard lets teardown continue.
			if (playerApi != null) {
				if (playerApi.isPlaying()) {
					pause();
					// Overrides the 0 set by pause so the state records that playback was running
					// when the surface went away.
					playbackState = 2;
				}
				// Only the display is detached; the player and its data source stay alive for a
				// later surfaceCreated.
				playerApi.dettachDisplay();
			}
		} catch (NullPointerException e) {
		}

		if (null != orientationListener) {
			orientationListener.disable();
			orientationListener = null;
		}

		if (null != orientationListener) {
			orientationListener.disable();
			orientationListener = null;
		}

		// Both getters run while prepared is still true, caching the final duration and position
		// for callers after prepared is cleared.
		getDuration();
		getCurrentPosition();
		prepared = false;
	}
	
	/**
	 * Copies until read returns -1, writing only positive counts; the caller owns and closes both
	 * streams.
	 */
	public void copyStream(InputStream is, OutputStream os, final int buffer_size) throws IOException {
		byte[] bytes = new byte[buffer_size];
		for (;;) {
			int count = is.read(bytes);
			// read() returns -1 at end of stream
			if (count > 0) {
				os.write(bytes, 0, count);
			}
			if (count < 0) {
				break;
			}
		}
	}
	
	/**
	 * Opens the named asset and writes it to targetFile, truncating any earlier copy, so each call
	 * refreshes the file.
	 */
	private void copyAssetToFile(Context context, String targetFile, String fileName) throws IOException {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getAssets().open(fileName);
			fos = new FileOutputStream(targetFile);
			copyStream(is, fos, 4096);
		} finally {
			// The output is closed first; if that close throws, the input close is skipped.
			if (null != fos) {
				fos.close();
			}

			if (null != is) {
				is.close();
			}
		}
	}
	
	/**
	 * Builds the same two target paths as configureCodecFiles, from the same context choice, and
	 * copies each asset there.
	 */
	private void copyCodecConfigFiles() {
	    Context context = ActiveCloakNative.getAppContext();

	    if (null == context) {
	    	context = surfaceView.getContext().getApplicationContext();
	    }

		String defCodecFile = context.getFilesDir() + "/" + DEFAULT_CODEC_FILE;
		String confCodecFile = context.getFilesDir() + "/" + CODEC_CONFIG_FILE;

	    // An IOException from either copy stops the copying silently; if the first copy fails, the
	    // second is not tried.
	    try {
	    	copyAssetToFile(context, defCodecFile, DEFAULT_CODEC_FILE);
	    	copyAssetToFile(context, confCodecFile, CODEC_CONFIG_FILE);
	    } catch (IOException ex) {
	    	// Nothing to do
	    }
	}	
}
