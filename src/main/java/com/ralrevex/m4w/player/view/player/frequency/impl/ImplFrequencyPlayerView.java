/*
 * Wraps a WebView that runs the player page and translates between the IExternalPlayer calls and
 * the page's script. Each command goes through run, which queues it in pendingScripts until
 * onPageFinished runs the queue in order; setSession starts this over by clearing the queue and
 * reloading the page. Bridge callbacks are posted to the main looper. There onEvent and onState
 * update the cached position, duration and flags that the getters return, and pass each event on
 * to the listeners.
 */
package com.ralrevex.m4w.player.view.player.frequency.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.core.models.IPlayVideoModel;
import com.ralrevex.m4w.core.network.IAppModule;
import com.ralrevex.m4w.core.utils.LanguageUtil;
import com.ralrevex.m4w.coredi.utils.IDeviceType;
import com.ralrevex.m4w.player.view.player.IExternalPlayer;
import com.ralrevex.m4w.player.view.player.IPlaybackEvent;
import com.ralrevex.m4w.player.view.player.frequency.PlayerParams;
import com.ralrevex.m4w.player.view.player.frequency.Session;
import com.ralrevex.m4w.player.view.player.frequency.jsinterface.EventsJsInterface;
import com.ralrevex.m4w.player.view.player.frequency.jsinterface.PlayerStatesJsInterface;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The web videos player: the player page at the backend's player address, in a WebView. The app
 * drives the page through its script functions (init, setSession, loadVideo, play, pause, stop,
 * seekTo, restart); the page reports back through the "events" and "playerStates" bridges, whose
 * calls are handed to the listeners on the main thread. Calls made before the page has loaded wait
 * for it.
 */
public class ImplFrequencyPlayerView implements IExternalPlayer {

  /**
   * Factor between the page's seconds and the milliseconds this class keeps.
   */
  private static final long SECOND_IN_MILLIS = 1000;

  private final WebView webView;
  private final IDeviceType deviceType;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Copy-on-write, so a listener added while events are being dispatched does not break the loop
   * in progress.
   */
  private final List<IPlaybackEvent> listeners = new CopyOnWriteArrayList<>();
  /**
   * Scripts run before onPageFinished, kept in call order.
   */
  private final List<String> pendingScripts = new ArrayList<>();
  private final IAppModule appModule = M4WBaseCore.getInstance().getAppModule();
  private final Gson gson = new Gson();

  private boolean pageLoaded;
  private boolean prepared;
  private boolean playing;
  /**
   * Makes onVideoPreCompleted fire at most once for each loadVideo.
   */
  private boolean preCompletedSent;
  private int currentTimeInMillis;
  private int durationInMillis;
  private String baseUrl;

  @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
  public ImplFrequencyPlayerView(Context context, IDeviceType deviceType) {
    this.deviceType = deviceType;
    webView = new WebView(context);
    webView.getSettings().setJavaScriptEnabled(true);
    // Lets the page start playback from script without a user tap.
    webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    webView.addJavascriptInterface(new EventsJsInterface(new Function1<EventsJsInterface.Event, Unit>() {
      @Override
      public Unit invoke(final EventsJsInterface.Event event) {
        // WebView calls JavaScript interfaces on a background thread. Posting moves the handling
        // to the main looper, and destroy can also cancel it there.
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            onEvent(event);
          }
        });
        return Unit.INSTANCE;
      }
    }), "events");
    webView.addJavascriptInterface(new PlayerStatesJsInterface(new Function1<PlayerStatesJsInterface.PlayerState, Unit>() {
      @Override
      public Unit invoke(final PlayerStatesJsInterface.PlayerState state) {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            onState(state);
          }
        });
        return Unit.INSTANCE;
      }
    }), "playerStates");
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        pageLoaded = true;
        // Scripts run in the order they were queued, so init and setSession reach the page before
        // any loadVideo queued after them.
        for (String script : pendingScripts) {
          view.evaluateJavascript(script, null);
        }
        pendingScripts.clear();
      }
    });
  }

  /**
   * Every command passes through here. Before the page has loaded, it is queued; afterwards it is
   * evaluated at once and its result ignored.
   */
  private void run(String script) {
    if (pageLoaded) {
      webView.evaluateJavascript(script, null);
    } else {
      pendingScripts.add(script);
    }
  }

  @Override
  public void setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  /**
   * Loads the player page and hands it the backend and session it plays for.
   */
  @Override
  public void setSession(String token, String deviceId) {
    // The reset comes before loadUrl, so scripts queued for an earlier page are dropped and the
    // new init runs first.
    pageLoaded = false;
    pendingScripts.clear();
    // baseUrl is read into the params here, so setBaseUrl has to come first. The quality value is
    // 1080p on large devices and 720p otherwise.
    PlayerParams params = new PlayerParams(baseUrl, token, deviceId, appModule.getBaseAdsHost(),
        appModule.getConvivaCustomerKey(), appModule.getConvivaGatewayUrl(), appModule.getAdvertisementId(),
        null, appModule.getBackendConfig().getAppName(), 0, LanguageUtil.getLanguage(webView.getContext()),
        deviceType.isLarge() ? "1080p" : "720p");
    run("init(" + params.toJson() + ")");
    run("setSession(" + gson.toJson(new Session(token, deviceId)) + ")");
    // The page address comes from the app module; baseUrl reaches the page only inside the init
    // params.
    webView.loadUrl(appModule.getPlayerBaseUrl());
  }

  @Override
  public void addEventListener(IPlaybackEvent event) {
    listeners.add(event);
  }

  @Override
  public void loadVideo(IPlayVideoModel videoModel) {
    // The previous video's state is reset here, so the getters report 0 and isPrepared is false
    // until the page sends Ready and Progress.
    prepared = false;
    preCompletedSent = false;
    currentTimeInMillis = 0;
    durationInMillis = 0;
    // JSONObject.quote turns the id into an escaped script string; the start position goes in as a
    // bare number, giving for example loadVideo("abc", 30).
    run("loadVideo(" + JSONObject.quote(videoModel.getVideoId()) + ", " + videoModel.getStartPositionInSeconds() + ")");
  }

  @Override
  public void play() {
    run("play()");
  }

  @Override
  public void pause() {
    run("pause()");
  }

  @Override
  public void stop() {
    // playing is cleared at once here, while play and pause change it only when the page reports a
    // new state.
    playing = false;
    run("stop()");
  }

  @Override
  public void restart() {
    run("restart()");
  }

  @Override
  public void seekTo(float timeInSeconds) {
    // The float is written in Java's decimal form; for example, 90.5 gives seekTo(90.5).
    run("seekTo(" + timeInSeconds + ")");
  }

  @Override
  public void destroy() {
    listeners.clear();
    // Removes the posted bridge callbacks, so no field update or listener call follows destroy.
    mainHandler.removeCallbacksAndMessages(null);
    webView.destroy();
  }

  @Override
  public int getCurrentTimeInMillis() {
    return currentTimeInMillis;
  }

  @Override
  public int getDurationInMillis() {
    return durationInMillis;
  }

  @Override
  public View getPlayerView() {
    return webView;
  }

  @Override
  public boolean isPlaying() {
    return playing;
  }

  @Override
  public boolean isPrepared() {
    return prepared;
  }

  void onEvent(EventsJsInterface.Event event) {
    if (event instanceof EventsJsInterface.Event.Ready) {
      // Ready is the only event that sets prepared; it stays false from loadVideo until the page
      // sends Ready.
      prepared = true;
      for (IPlaybackEvent listener : listeners) {
        listener.onPlayerReady();
      }
    } else if (event instanceof EventsJsInterface.Event.Progress) {
      EventsJsInterface.Event.Progress progress = (EventsJsInterface.Event.Progress) event;
      // For example, currentTime 59.5 and duration 60 give 59500 and 60000. The difference of 500
      // is within a second, so onVideoPreCompleted fires right after the progress calls.
      currentTimeInMillis = (int) (progress.getCurrentTime() * SECOND_IN_MILLIS);
      durationInMillis = (int) (progress.getDuration() * SECOND_IN_MILLIS);
      for (IPlaybackEvent listener : listeners) {
        listener.onVideoProgress(currentTimeInMillis, durationInMillis);
      }
      // The last second of a video announces its end, once.
      if (!preCompletedSent && durationInMillis > 0 && durationInMillis - currentTimeInMillis <= SECOND_IN_MILLIS) {
        preCompletedSent = true;
        for (IPlaybackEvent listener : listeners) {
          listener.onVideoPreCompleted();
        }
      }
    } else if (event instanceof EventsJsInterface.Event.Error) {
      onError(((EventsJsInterface.Event.Error) event).getError());
    } else if (event instanceof EventsJsInterface.Event.AdStarted) {
      for (IPlaybackEvent listener : listeners) {
        // Listeners receive only the duration; this player always passes null as the ad tag.
        listener.onAdStarted(((EventsJsInterface.Event.AdStarted) event).getDuration(), null);
      }
    } else if (event instanceof EventsJsInterface.Event.AdProgress) {
      for (IPlaybackEvent listener : listeners) {
        listener.onAdProgress(((EventsJsInterface.Event.AdProgress) event).getCurrentProgress());
      }
    } else if (event instanceof EventsJsInterface.Event.AdEnded) {
      for (IPlaybackEvent listener : listeners) {
        listener.onAdEnded();
      }
    }
  }

  void onState(PlayerStatesJsInterface.PlayerState state) {
    // Any state but Playing, including Error and Locked, clears playing.
    playing = state instanceof PlayerStatesJsInterface.PlayerState.Playing;
    for (IPlaybackEvent listener : listeners) {
      if (state instanceof PlayerStatesJsInterface.PlayerState.Playing) {
        listener.onVideoPlaying();
      } else if (state instanceof PlayerStatesJsInterface.PlayerState.Paused) {
        listener.onVideoPaused();
      } else if (state instanceof PlayerStatesJsInterface.PlayerState.Buffering) {
        listener.onVideoBuffering();
      } else if (state instanceof PlayerStatesJsInterface.PlayerState.Seeking) {
        listener.onVideoSeeking();
      } else if (state instanceof PlayerStatesJsInterface.PlayerState.Ended) {
        listener.onVideoCompleted();
      } else if (state instanceof PlayerStatesJsInterface.PlayerState.Unstarted) {
        listener.onVideoIsLoading(true);
      } else if (state instanceof PlayerStatesJsInterface.PlayerState.Locked) {
        // A locked video has no licence to play.
        listener.onVideoIsLoading(false);
      }
    }
    // Error has no branch in the loop above; it is reported once, after the loop, as onVideoError.
    if (state instanceof PlayerStatesJsInterface.PlayerState.Error) {
      onError(((PlayerStatesJsInterface.PlayerState.Error) state).getError());
    }
  }

  /**
   * The page's message is wrapped in a new IllegalStateException for each listener.
   */
  private void onError(String error) {
    playing = false;
    for (IPlaybackEvent listener : listeners) {
      listener.onVideoError(new IllegalStateException(error));
    }
  }
}
