/*
 * Hosts the companion player controls and the app status view in a ViewSwitcher, and turns player
 * and connection events into calls on those child views. Most methods forward directly to
 * CompanionDevicePlayerView, while onPlayerAppActive and onPlayerAppInactive move the switcher
 * between its children. onPlayerDetailsUpdated applies new metadata to the player view and keeps
 * it in a field. That field deduplicates later updates and also drives updateControls, so metadata
 * must arrive before progress updates, or the progress bar stays hidden.
 */
package com.ralrevex.horizon.ui.companion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.action.ActionsCompactView;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.viewmodel.companiondevice.CompanionPlayerMetadata;
import com.ralrevex.orionandroid.viewmodel.companiondevice.CompanionPlayerMetadataImage;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICastPlayerAppsStateModel;
import com.ralrevex.ui.base.InflateFrameLayout;

public class CompanionDevicePlayerControlView extends InflateFrameLayout {

    private ViewSwitcher switcher;
    private CompanionDevicePlayerView playerView;
    private CompanionDeviceAppView appView;
    /**
     * The last metadata fully applied to the player view. It is null until the first
     * onPlayerDetailsUpdated call that gets past both early returns.
     */
    private CompanionPlayerMetadata metadata;

    public CompanionDevicePlayerControlView(Context context) {
        super(context);
    }

    public CompanionDevicePlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompanionDevicePlayerControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CompanionDevicePlayerControlView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ActionsCompactView getConditionalActionsView() {
        return playerView.getConditionalActionsView();
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_companion_device_player_control;
    }

    public void onBufferingEnded() {
        playerView.onPlaybackBufferingEnded();
    }

    public void onBufferingStarted() {
        playerView.onPlaybackBufferingStarted();
    }

    public void onConnectionFailed() {
        playerView.onConnectionFailed();
    }

    public void onConnectionFinished() {
        playerView.onConnectionFinished();
    }

    public void onConnectionStarted() {
        playerView.onConnectionStarted();
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        switcher = findViewById(R.id.view_companion_device_player_control_switcher);
        playerView = findViewById(R.id.view_companion_device_player_controls_view);
        appView = findViewById(R.id.view_companion_device_player_app_view);
    }

    public void onPaddingChanged(long prePaddingTime, long postPaddingTime) {
        playerView.onPaddingChanged(prePaddingTime, postPaddingTime);
    }

    public void onPlayerAppActive(@Nullable ICastPlayerAppsStateModel info) {
        appView.onDetailsUpdated(info);

        // Without this check, a repeated call would advance again, and a ViewSwitcher wraps past
        // its last child back to the first.
        if (switcher.getCurrentView() instanceof CompanionDeviceAppView) {
            return;
        }

        switcher.showNext();
    }

    public void onPlayerAppInactive() {
        // Same guard as in onPlayerAppActive, so repeated calls leave the player view showing.
        if (switcher.getCurrentView() instanceof CompanionDevicePlayerView) {
            return;
        }

        switcher.showPrevious();
    }

    public void onPlayerDetailsUpdated(CompanionPlayerMetadata newMetadata) {
        // newMetadata must not be null: it is compared against any stored metadata and then
        // dereferenced below. Metadata equal to the stored value is skipped entirely.
        if (metadata != null && metadata.equals(newMetadata)) {
            return;
        }

        CompanionDevicePlayerView playerView = this.playerView;
        if (playerView == null) {
            // Returns without storing the metadata, so the same value is applied again on the next
            // call.
            return;
        }

        CompanionPlayerMetadataImage image = newMetadata.getImage();
        // Each of the three image kinds selects its own player-view setter. Any other kind leaves
        // the current image in place.
        if (image instanceof CompanionPlayerMetadataImage.LiveImage) {
            playerView.setLiveImage(((CompanionPlayerMetadataImage.LiveImage) image).getUrl());
        } else if (image instanceof CompanionPlayerMetadataImage.PosterImage) {
            CompanionPlayerMetadataImage.PosterImage posterImage = (CompanionPlayerMetadataImage.PosterImage) image;
            playerView.setImage(posterImage.getUrl(), posterImage.isBlurred());
        } else if (image instanceof CompanionPlayerMetadataImage.FallbackImage) {
            playerView.setFallbackImage(((CompanionPlayerMetadataImage.FallbackImage) image).getId());
        }

        playerView.setTitle(newMetadata.getTitle());
        playerView.setSubTitle(newMetadata.getSubTitle());
        playerView.setLogo(newMetadata.getLogoImage());

        // Chooses the progress display. Scrubbing with playback type 0 gives the review-buffer
        // bar, scrubbing with any other type gives the scrub bar, and no scrubbing gives the live
        // bar. updateControls repeats the same choice when it fills in values.
        if (newMetadata.isScrubbingAvailable()) {
            if (newMetadata.getPlaybackType() == 0) {
                playerView.showReviewBufferProgressBar();
            } else {
                playerView.showScrubProgressBar();
            }
        } else {
            playerView.showLiveProgressBar();
        }

        String noScrubbingReason = newMetadata.getNoScrubbingReason();
        // An empty reason falls back to the REPLAY_NO_SCRUBBING string, which the seek bar
        // receives when a seek direction is not permitted.
        playerView.setPermissionModel(newMetadata.getPermissions(), StringUtil.isEmpty(noScrubbingReason) ? getContext().getString(R.string.REPLAY_NO_SCRUBBING) : noScrubbingReason);

        if (newMetadata.isTrickPlayAvailable()) {
            playerView.showTrickplayAction();
        } else {
            playerView.hideTrickplayAction();
        }

        // Stored last, so an update that returned early is not remembered, and equality checks
        // compare only against metadata that was applied.
        metadata = newMetadata;
    }

    public void onPlayerPaused() {
        playerView.onPlaybackPaused();
    }

    public void onPlayerResumed() {
        playerView.onPlaybackStarted();
    }

    public void onPlayerStopped() {
        // A stopped player is shown the same way as a paused one.
        playerView.onPlaybackPaused();
    }

    public void setAppListener(CompanionDeviceAppView.EventListener listener) {
        appView.setListener(listener);
    }

    public void setPlayerListener(CompanionDevicePlayerView.EventListener listener) {
        playerView.setListener(listener);
    }

    /**
     * The passed times are used only in the VOD case. The linear and review-buffer cases take
     * their start and end times from the stored metadata instead. For example, with scrubbing
     * available, playback type 1 and a duration of 5400000, the call reaches updateVodControls
     * with all four values unchanged.
     */
    public void updateControls(long playTime, long receivedTime, long duration, long scrubTime) {
        CompanionPlayerMetadata metadata = this.metadata;
        if (metadata == null) {
            playerView.hideProgressBar();
            return;
        }
        if (metadata.isScrubbingAvailable()) {
            // A zero duration hides the bar in both scrubbing modes, since this check runs before
            // the playback type is tested.
            if (duration == 0) {
                playerView.hideProgressBar();
                return;
            }
            if (metadata.getPlaybackType() == 0) {
                playerView.updateReviewBufferControls(metadata.getStartTime(), metadata.getEndTime());
                return;
            }
            playerView.updateVodControls(playTime, receivedTime, duration, scrubTime);
        } else {
            playerView.updateLinearControls(metadata.getStartTime(), metadata.getEndTime());
        }
    }

}
