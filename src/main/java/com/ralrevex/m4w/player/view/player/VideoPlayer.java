/*
 * Binds a view container to an external player, its controls and inline error messages. It gates
 * playback behind a pin check and mobile-data permission, and reports watched seconds to a
 * tracking helper. initView must run first to create the player and controls; initPlayer then sets
 * the session and listeners. playVideo only hands the model to the pin checker, and the load
 * happens in onPinVerified. That method also registers a receiver that stops playback when the
 * device moves onto mobile data without permission.
 */
package com.ralrevex.m4w.player.view.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.core.exception.NetworkException;
import com.ralrevex.m4w.core.models.IPlayVideoModel;
import com.ralrevex.m4w.core.models.PlayerModel;
import com.ralrevex.m4w.core.network.IAppModule;
import com.ralrevex.m4w.core.utils.BundleUtil;
import com.ralrevex.m4w.core.utils.NetworkTypeUtils;
import com.ralrevex.m4w.coredi.utils.IDeviceType;
import com.ralrevex.m4w.coredi.utils.IOmnitureHelper;
import com.ralrevex.m4w.coredi.utils.IRouter;
import com.ralrevex.m4w.player.R;
import com.ralrevex.m4w.player.view.player.controls.PlayerControls;
import com.ralrevex.m4w.player.view.player.frequency.impl.ImplFrequencyPlayerView;
import com.ralrevex.m4w.ui.api.IPinChecker;
import com.ralrevex.m4w.ui.error.IErrorMessageHelper;
import com.ralrevex.m4w.ui.error.VideoErrorMessageHelper;
import com.ralrevex.m4w.ui.network.IMobileNetworkPermission;
import com.ralrevex.m4w.ui.network.MobileNetworkAccessListener;
import com.ralrevex.m4w.ui.view.popup.IPopupMenuController;

public class VideoPlayer implements INextPlayVideos, IPlayerTrack, IVideoPlayer {
  /**
   * Null before initView and after destroy; most delegates check it, but initPlayer does not.
   */
  final IRouter router;  IExternalPlayer externalPlayer;
  IPlayVideoModel playingVideoModel;
  private IErrorMessageHelper errorMessageHelper;
  private Context context;
  private ViewGroup playerContainer;
  private PlayerControls playerControls;
  /**
   * Bound to the main looper, so videoIdUpdater always runs on the UI thread.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  private View progressView;
  /**
   * Set ten seconds after a load or play; play uses it to avoid rescheduling for the same video.
   */
  private String lastVideoId = null;

  /**
   * watchedSeconds excludes seek jumps, seekSeconds holds a pending seek target, and offsetSeconds
   * is the gap between player position and watched time.
   */
  private int watchedSeconds = 0;
  private int seekSeconds = -1;
  private int offsetSeconds = 0;

  /**
   * Keeps the start event to one per video until trackStop resets it.
   */
  private boolean startTracked = false;

  private View.OnClickListener retryClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      setProgressVisible(true);
      playerControls.disableUserControls(false);
      // getCurrentTime is in milliseconds, so 95400 ms gives a resume position of 95 s. The retry
      // goes through playVideo, so the pin check runs again.
      playingVideoModel.setStartPositionInSeconds(getCurrentTime() / (int) DateUtils.SECOND_IN_MILLIS);
      playVideo(playingVideoModel);
    }
  };

  private Runnable videoIdUpdater = new Runnable() {
    @Override
    public void run() {
      lastVideoId = playingVideoModel.getVideoId();
    }
  };
  private IPopupMenuController popupMenuController;
  private IMobileNetworkPermission mobileNetworkPermission;

  private final IOmnitureHelper omnitureHelper;

  private IPinChecker pinChecker;

  private IDeviceType deviceType;

  private IAppModule appModule = M4WBaseCore.getInstance().getAppModule();

  /**
   * Once the user accepts mobile streaming this stays true for the instance, so later checks skip
   * the prompt.
   */
  boolean streamingAllowed = false;

  /**
   * Starts true, so restorePlayingState without an earlier save resumes playback.
   */
  private boolean wasPlayingOnSave = true;

  public VideoPlayer(IPopupMenuController popupMenuController, IMobileNetworkPermission mobileNetworkPermission,
                     IOmnitureHelper omnitureHelper, IRouter router, IPinChecker pinChecker, IDeviceType deviceType) {
    this.router = router;
    this.popupMenuController = popupMenuController;
    this.mobileNetworkPermission = mobileNetworkPermission;
    this.omnitureHelper = omnitureHelper;
    this.pinChecker = pinChecker;
    this.deviceType = deviceType;
  }

  @Override
  public void addPlaybackEventListener(IPlaybackEvent event) {
    // A listener added before initView creates the player is not registered.
    if (externalPlayer != null) {
      externalPlayer.addEventListener(event);
    }
  }

  @Override
  public void destroy() {
    // trackStop runs first so watched time is reported while playingVideoModel is still set.
    trackStop();
    if (playerControls != null) {
      playerControls.destroy();
    }
    if (externalPlayer != null) {
      externalPlayer.destroy();
    }
    unregisterConnectivityReceiver();
    // With the reference cleared, delegates fall back to 0, false or no action.
    externalPlayer = null;
  }

  @Override
  public int getCurrentTime() {
    if (externalPlayer != null) {
      return externalPlayer.getCurrentTimeInMillis();
    }
    return 0;
  }

  @Override
  public int getDuration() {
    if (externalPlayer != null) {
      return externalPlayer.getDurationInMillis();
    }
    return 0;
  }

  @Override
  public IPlayVideoModel getPlayingVideoModel() {
    return playingVideoModel;
  }

  @Override
  public void initNextPlayVideos(PlayerModel playerModel, IPlayVideoModel currentPlayingVideoId) {
    playerControls.initNextPlayVideos(playerModel, currentPlayingVideoId);
  }

  @Override
  public void initPlayer(IPlayVideoModel videoModel) {
    playingVideoModel = videoModel;
    // Needs initView first, because externalPlayer and playerControls are used without null
    // checks.
    externalPlayer.setBaseUrl(appModule.getBaseUrl());
    externalPlayer.setSession(appModule.getToken(), appModule.getDeviceId());
    externalPlayer.addEventListener(new SimplePlaybackEvent() {
      @Override
      public void onPlayerReady() {
        // Replaces whatever the container holds with the player's view once it is ready.
        playerContainer.removeAllViews();
        playerContainer.addView(externalPlayer.getPlayerView());
      }

      @Override
      public void onVideoError(Exception error) {
        errorMessageHelper.onInlineError(error, retryClickListener);
        setProgressVisible(false);
      }

      @Override
      public void onVideoIsLoading(boolean isLicenseAviable) {
        // The autoplay event is tracked only when the loading callback reports true.
        if (isLicenseAviable) {
          omnitureHelper.trackPlayerEvents("M4W video autoplay", BundleUtil.getBundlePlayVideoModel(playingVideoModel));
        }
      }

      @Override
      public void onVideoProgress(int currentTime, int maxTime) {

        int currentWatchedSeconds = currentTime / (int) DateUtils.SECOND_IN_MILLIS;

        // Trace: seekTo(120) after 40 watched seconds sets seekSeconds to 120. The next update at
        // 120000 ms gives offset 80 and watched 40, so the jump does not count; at 121000 ms
        // watched becomes 41.
        if (seekSeconds != -1) {
          offsetSeconds = seekSeconds - watchedSeconds;
          seekSeconds = -1;
        }
        watchedSeconds = currentWatchedSeconds - offsetSeconds;

        // Fires on the update whose watched value is exactly 30, once per video.
        if (watchedSeconds == 30 && !startTracked) {
          omnitureHelper.trackPlayerStart(BundleUtil.getBundlePlayVideoModel(playingVideoModel));
          startTracked = true;
        }
      }

      @Override
      public void onVideoPlaying() {
        errorMessageHelper.hideMessage();
      }

      @Override
      public void onVideoPreCompleted() {
        // Reports watched time just before completion and resets the counters for the next video.
        trackStop();
      }

      @Override
      public void onVideoSeeking() {
      }
    });
    playerControls.init();
  }

  @Override
  public void initView(@NonNull ViewGroup view) {
    context = view.getContext();
    progressView = view.findViewById(R.id.progress);
    playerContainer = (ViewGroup) view.findViewById(R.id.player);
    // The player view exists from here on, so listener registration and initPlayer depend on this
    // call.
    externalPlayer = new ImplFrequencyPlayerView(context, deviceType);
    playerControls = new PlayerControls(view, this, this, popupMenuController, router);
    ViewGroup errorMessageContainer = (ViewGroup) view.findViewById(R.id.errorInlineMessageContainer);
    errorMessageHelper = new VideoErrorMessageHelper(errorMessageContainer);

    playerContainer.removeAllViews();
    playerContainer.addView(externalPlayer.getPlayerView());
  }

  @Override
  public boolean isPlaying() {
    if (externalPlayer != null) {
      return externalPlayer.isPlaying();
    }
    return false;
  }

  @Override
  public boolean isPrepared() {
    if (externalPlayer != null) {
      return externalPlayer.isPrepared();
    }
    return false;
  }

  @Override
  public void onPinVerified(IPlayVideoModel videoModel) {
    // Clears any earlier error and shows the spinner before the connection check.
    errorMessageHelper.hideMessage();
    setProgressVisible(true);
    playingVideoModel = videoModel;

    // With no connection, controls are disabled and the inline error offers a retry that runs the
    // whole pin flow again.
    if(!NetworkTypeUtils.isConnected(context)) {
      errorMessageHelper.onInlineError(new NetworkException(), retryClickListener);
      playerControls.disableUserControls(true);
      setProgressVisible(false);
      return;
    }

    // True means no prompt is needed: the user accepted earlier, or the current network does not
    // require permission.
    boolean needAskStreamingPermissions = streamingAllowed || isStreamingAllowed();
    if (!needAskStreamingPermissions) {
      popupMenuController.close();
      // Accepting sets streamingAllowed, and the next pass through the pin flow reaches the load
      // branch; denying ends the chain through the router.
      mobileNetworkPermission.requestStreamingPermission(new MobileNetworkAccessListener() {
        @Override
        public void accepted() {
          streamingAllowed = true;
          playVideo(playingVideoModel);
        }

        @Override
        public void denied() {
          router.finishChain();
        }
      }, null);
    } else if (externalPlayer != null) {
      externalPlayer.loadVideo(playingVideoModel);
      playerControls.init();

      // Removing before posting keeps one pending update, so lastVideoId changes 10 × 1000 ms
      // after this load.
      handler.removeCallbacks(videoIdUpdater);
      handler.postDelayed(videoIdUpdater, 10 * DateUtils.SECOND_IN_MILLIS);

      // Unregistering first keeps at most one receiver, even when this method runs repeatedly.
      unregisterConnectivityReceiver();
      if(context!=null) {
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, filter);
      }

    }
  }

  @Override
  public void pause() {
    if (externalPlayer != null) {
      externalPlayer.pause();
    }

    // A video paused within ten seconds is not recorded yet; play schedules the update again.
    handler.removeCallbacks(videoIdUpdater);
  }

  @Override
  public void play() {
    if (externalPlayer != null) {
      externalPlayer.play();
    }

    // Reschedule when no id is recorded yet or the current video differs from it.
    if (lastVideoId == null || (!playingVideoModel.getVideoId().equals(lastVideoId))) {
      handler.removeCallbacks(videoIdUpdater);
      handler.postDelayed(videoIdUpdater, 10 * DateUtils.SECOND_IN_MILLIS);
    }
  }

  @Override
  public void playVideo(IPlayVideoModel model) {
    // Loading happens later in onPinVerified, not here.
    pinChecker.onPinCheck(model);
  }

  @Override
  public void restart() {
    if (externalPlayer != null) {
      externalPlayer.restart();
    }
  }

  @Override
  public void restorePlayingState() {
    if(wasPlayingOnSave) {
      play();
    } else {
      pause();
    }
  }

  @Override
  public void savePlayingState() {
    // A snapshot that restorePlayingState reads to choose between play and pause.
    wasPlayingOnSave = isPlaying();
  }

  @Override
  public void seekTo(float time) {
    // The next progress update uses this to rebase watchedSeconds. Fractions are truncated, and -1
    // means "no seek".
    seekSeconds = (int) time;
    if (externalPlayer != null) {
      externalPlayer.seekTo(time);
    }
  }

  @Override
  public void stop() {
    if (externalPlayer != null) {
      externalPlayer.stop();
    }
    handler.removeCallbacks(videoIdUpdater);
  }

  @Override
  public void trackStop() {
    if (playingVideoModel != null) {
      // The seconds reported exclude seek jumps, as computed in onVideoProgress.
      omnitureHelper.trackPlayerStop(BundleUtil.getBundlePlayVideoModel(playingVideoModel), watchedSeconds);
    }

    // The reset runs even without a model, so the next video starts from zero.
    startTracked = false;
    watchedSeconds = 0;
    seekSeconds = -1;
    offsetSeconds = 0;
  }

  final void setProgressVisible(boolean visible) {
    if (visible) {
      progressView.setVisibility(View.VISIBLE);
    } else {
      progressView.setVisibility(View.GONE);
    }
  }

  // Network type 0 is the mobile network, which needs the user's streaming permission
  private boolean isStreamingAllowed() {
    // Before initView there is no context, so streaming counts as not allowed and the prompt is
    // shown.
    if (context == null) return false;
    int networkType = NetworkTypeUtils.getType(context);
    // Type 0 is allowed only when there is no permission object or it allows mobile streaming; any
    // other type, e.g. 1, is allowed.
    boolean streamingAllowed = (networkType != 0) || mobileNetworkPermission == null || mobileNetworkPermission.is3GSteamingAllowed();    return streamingAllowed;
  }


  private void unregisterConnectivityReceiver() {
    // Both checks stop a second unregister, which Android rejects with IllegalArgumentException.
    if(context!=null && connectivityReceiver !=null) {
      context.unregisterReceiver(connectivityReceiver);
      connectivityReceiver = null;
    }
  }
  private ConnectivityReceiver connectivityReceiver;
  final class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Starts at -1, so the first broadcast on mobile data counts as a change.
     */
    private int networkType = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
      int currentNetworkType = NetworkTypeUtils.getType(context);

      // Only a move onto mobile data triggers this, not repeated broadcasts while already on it.
      boolean mobileNetworkStatusChanged = currentNetworkType == 0
          && networkType != 0;
      boolean networkAllowedNow = streamingAllowed || isStreamingAllowed();
      boolean hasActivePlayer = externalPlayer != null;

      if(mobileNetworkStatusChanged && !networkAllowedNow && hasActivePlayer) {
        // Playback stops before the prompt. Accepting restarts the current video instead of
        // reloading it; denying ends the chain.
        externalPlayer.stop();
        popupMenuController.close();
        mobileNetworkPermission.requestStreamingPermission(new MobileNetworkAccessListener() {
          @Override
          public void accepted() {
            streamingAllowed = true;
            setProgressVisible(true);
            if(externalPlayer != null) {
              externalPlayer.restart();
            }
          }
          @Override
          public void denied() {
            router.finishChain();
          }
        },null);
      }

      // Saved after handling, so the next broadcast compares against this network type.
      networkType = currentNetworkType;
    }
  }
}
