/*
 * Builds a control bar with a play/pause button, a seek bar and a next button at the bottom of the
 * given root, and wires it to the video player. init attaches one playback listener that drives
 * the seek bar and the play/pause icon. initNextPlayVideos fetches the source list in the
 * background, and nextIndex finds the current video in it by id; playNext and the next button both
 * depend on that. currentVideoId and nextVideos are the state that every next-video decision
 * reads.
 */
package com.ralrevex.m4w.player.view.player.controls;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.core.models.IPlayVideoModel;
import com.ralrevex.m4w.core.models.PlayerModel;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.core.models.Videos;
import com.ralrevex.m4w.core.viewmodel.IViewModelFactory;
import com.ralrevex.m4w.core.viewmodel.base.IUpdate;
import com.ralrevex.m4w.coredi.utils.IRouter;
import com.ralrevex.m4w.player.model.PlayVideoModel;
import com.ralrevex.m4w.player.utils.FadeUtils;
import com.ralrevex.m4w.player.view.BrandedSeekBar;
import com.ralrevex.m4w.player.view.player.IPlayerTrack;
import com.ralrevex.m4w.player.view.player.IVideoPlayer;
import com.ralrevex.m4w.player.view.player.SimplePlaybackEvent;
import com.ralrevex.m4w.ui.view.popup.IPopupMenuController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The player's controls over the video: play or pause, the position to seek, and the next video
 * of the list the video was opened from. A tap on the video shows or hides them. When a video
 * ends, the next one of the list plays.
 */
public class PlayerControls {

  /**
   * Length of each fade of the bar when the root is tapped.
   */
  private static final long FADE_MILLIS = 300;

  private final IVideoPlayer videoPlayer;
  private final IPlayerTrack playerTrack;
  private final IPopupMenuController popupMenuController;
  private final IRouter router;
  private final View controlsView;
  private final ImageButton playPauseButton;
  private final ImageButton nextButton;
  private final BrandedSeekBar seekBar;

  /**
   * Holds the whole source list, not only the videos after the current one; nextIndex searches it
   * for currentVideoId.
   */
  private final List<Video> nextVideos = new ArrayList<>();
  private String currentVideoId;
  private boolean listening;
  /**
   * True while the thumb is dragged, so progress events do not move the bar under the finger. The
   * seek happens once, on release.
   */
  private boolean userSeeking;

  public PlayerControls(ViewGroup root, IVideoPlayer videoPlayer, IPlayerTrack playerTrack,
                        IPopupMenuController popupMenuController, IRouter router) {
    this.videoPlayer = videoPlayer;
    this.playerTrack = playerTrack;
    this.popupMenuController = popupMenuController;
    this.router = router;
    Context context = root.getContext();

    LinearLayout controls = new LinearLayout(context);
    controls.setOrientation(LinearLayout.HORIZONTAL);
    controls.setGravity(Gravity.CENTER_VERTICAL);
    // A partly transparent black background, so the video stays visible behind the bar.
    controls.setBackgroundColor(0x99000000);
    playPauseButton = button(context, android.R.drawable.ic_media_pause);
    seekBar = new BrandedSeekBar(context);
    seekBar.initForVideo();
    nextButton = button(context, android.R.drawable.ic_media_next);
    controls.addView(playPauseButton);
    // Zero width with weight 1 gives the seek bar all the width the two buttons leave.
    controls.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    controls.addView(nextButton);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // ALIGN_PARENT_BOTTOM in RelativeLayout params places the bar at the bottom of root.
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    root.addView(controls, params);
    controlsView = controls;

    playPauseButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The choice follows the player's own state, not the icon. The icon changes only when
        // onVideoPlaying or onVideoPaused arrives.
        if (videoPlayer.isPlaying()) {
          videoPlayer.pause();
        } else {
          videoPlayer.play();
        }
      }
    });
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        playNext();
      }
    });
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
      }

      @Override
      public void onStartTrackingTouch(SeekBar bar) {
        userSeeking = true;
      }

      @Override
      public void onStopTrackingTouch(SeekBar bar) {
        // A drag sends one seek, on release. For example, progress 90500 becomes seekTo(90.5).
        userSeeking = false;
        // The bar counts milliseconds, the player seeks in seconds.
        videoPlayer.seekTo(bar.getProgress() / 1000f);
      }
    });
    root.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (controlsView.getVisibility() == View.VISIBLE) {
          FadeUtils.fadeOut(controlsView, FADE_MILLIS);
        } else {
          FadeUtils.fadeIn(controlsView, FADE_MILLIS);
        }
      }
    });
    // Next starts disabled, because nextVideos is still empty and nextIndex returns -1.
    updateNextButton();
  }

  /**
   * An icon-only button with a transparent background.
   */
  private static ImageButton button(Context context, int iconResId) {
    ImageButton button = new ImageButton(context);
    button.setImageResource(iconResId);
    button.setBackgroundColor(0x00000000);
    return button;
  }

  /**
   * Follows the player's events; the player calls it again for each video, and the controls
   * listen once.
   */
  public void init() {
    if (listening) {
      return;
    }
    listening = true;
    videoPlayer.addPlaybackEventListener(new SimplePlaybackEvent() {
      @Override
      public void onVideoProgress(int currentTime, int maxTime) {
        if (!userSeeking) {
          // Max and progress are set together from the same event, both in milliseconds. For
          // example, 30000 of 120000 fills a quarter of the bar.
          seekBar.setMax(maxTime);
          seekBar.setProgress(currentTime);
        }
      }

      @Override
      public void onVideoPlaying() {
        playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
      }

      @Override
      public void onVideoPaused() {
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
      }

      @Override
      public void onVideoCompleted() {
        // Playback ending goes straight to playNext, so after the last video of the list, or with
        // no list at all, the player navigates back.
        playNext();
      }
    });
  }

  public void disableUserControls(boolean disable) {
    playPauseButton.setEnabled(!disable);
    seekBar.setEnabled(!disable);
    // Enabling the controls still leaves next disabled when no video follows, which keeps it in
    // step with updateNextButton.
    nextButton.setEnabled(!disable && nextIndex() >= 0);
  }

  /**
   * Loads the list the video was opened from, the same request with the same options, to know
   * which videos follow it.
   */
  public void initNextPlayVideos(PlayerModel playerModel, IPlayVideoModel currentPlayingVideo) {
    // The id is stored and the old list dropped first, so next stays disabled until the new list
    // arrives and nextIndex can match the id against it.
    currentVideoId = currentPlayingVideo.getVideoId();
    nextVideos.clear();
    updateNextButton();
    // Without a path there is nothing to request. The list stays empty, so next stays disabled and
    // completion leads back.
    if (playerModel.getPath() == null) {
      return;
    }
    // The request gets its own copy, never the model's map; a null map becomes an empty one.
    Map<String, String> options = playerModel.getOptions() == null
        ? new HashMap<String, String>() : new HashMap<>(playerModel.getOptions());
    IViewModelFactory factory = M4WBaseCore.getInstance().getAppModule().getViewModelFactory();
    // isHasPagging chooses the paged endpoint, whose result wraps the list in Videos, over the
    // plain list endpoint.
    if (playerModel.isHasPagging()) {
      factory.getVideosPagination(playerModel.getPath(), options).enqueue(new IUpdate<Videos>() {
        @Override
        public void onResult(Videos videos) {
          // A null response is handled like an empty list.
          setNextVideos(videos == null ? null : videos.getVideos());
        }

        @Override
        public void onError(Exception exception) {
          // the current video plays on without a next one
        }
      });
    } else {
      factory.getListVideos(playerModel.getPath(), options).enqueue(new IUpdate<List<Video>>() {
        @Override
        public void onResult(List<Video> videos) {
          setNextVideos(videos);
        }

        @Override
        public void onError(Exception exception) {
          // the current video plays on without a next one
        }
      });
    }
  }

  /**
   * Replaces the whole list and then re-evaluates the next button.
   */
  void setNextVideos(List<Video> videos) {
    nextVideos.clear();
    if (videos != null) {
      nextVideos.addAll(videos);
    }
    updateNextButton();
  }

  /**
   * The position of the video after the current one, or -1 when there is none.
   */
  int nextIndex() {
    // The loop stops one short of the end because the last video has no successor. With ids A, B,
    // C and current B, it matches at index 1 and returns 2; with current C it returns -1. If an id
    // repeats, the first match wins.
    for (int index = 0; index < nextVideos.size() - 1; index++) {
      if (nextVideos.get(index).getVideoId().equals(currentVideoId)) {
        return index + 1;
      }
    }
    return -1;
  }

  private void updateNextButton() {
    nextButton.setEnabled(nextIndex() >= 0);
  }

  /**
   * Ends the current video's tracking and plays the next one, through the PIN check; after the
   * last video the player closes.
   */
  void playNext() {
    int next = nextIndex();
    // The popup menu is closed in both branches, before the player leaves or switches video.
    popupMenuController.close();
    if (next < 0) {
      router.navigateBack();
      return;
    }
    // trackStop runs before the next video is handed to the player.
    playerTrack.trackStop();
    Video video = nextVideos.get(next);
    // Moving currentVideoId on makes the next call to nextIndex find the video after this one.
    currentVideoId = video.getVideoId();
    updateNextButton();
    videoPlayer.playVideo(new PlayVideoModel(video));
  }

  public void destroy() {
    // Emptying the list makes nextIndex return -1, so a later completion or next press navigates
    // back.
    nextVideos.clear();
  }
}
