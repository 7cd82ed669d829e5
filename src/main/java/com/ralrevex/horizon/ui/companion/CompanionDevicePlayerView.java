/*
 * Renders the companion player: one of three image views, a title, subtitle and logo, a connection
 * spinner, and progress controls. The progress controls are a seek bar, a live progress bar with
 * start and end time labels, and trickplay buttons. Seek-bar and trickplay events are forwarded to
 * an EventListener that is read at event time, so setListener can be called at any point. The show
 * methods only switch which progress control is visible. The update methods also fill in values
 * and set the same visibility, so either kind can be called first. Server time is fetched lazily
 * for the linear and review-buffer updates.
 */
package com.ralrevex.horizon.ui.companion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.ralrevex.horizon.ui.LiveAssetProgressBar;
import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.UpdatableLiveImageView;
import com.ralrevex.horizon.ui.action.ActionsCompactView;
import com.ralrevex.horizon.ui.base.InflateRelativeLayout;
import com.ralrevex.horizon.ui.graphics.BitmapRendererView;
import com.ralrevex.horizon.ui.graphics.Rendering;
import com.ralrevex.horizon.ui.player.PlayerBarSeekControlView;
import com.ralrevex.horizon.ui.player.TrickplayView;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.extensions.ContextKt;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;
import com.ralrevex.orionandroid.model.FeatureSwitcher;
import com.ralrevex.orionandroid.network.util.TimeFormatUtils;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IPermissionModel;

public class CompanionDevicePlayerView extends InflateRelativeLayout {

    private UpdatableLiveImageView liveImageView;
    private BitmapRendererView posterView;
    private AppCompatImageView fallbackImageView;
    private ProgressBar progressBar;
    private AppCompatImageView iconView;
    private TextView titleView;
    private TextView subtitleView;

    private PlayerBarSeekControlView seekBar;
    private LiveAssetProgressBar liveProgressBar;
    private View timeContainer;
    private TextView leftTimeView;
    private TextView rightTimeView;
    private TrickplayView trickplayView;

    /**
     * Pattern loaded in onCreateView and used to format the start and end labels in
     * updateLinearControls.
     */
    private String dateFormat;
    /**
     * Obtained on first use by getServerTimeSource and reused on later calls.
     */
    private IServerTime serverTimeService;

    private EventListener listener;
    private ActionsCompactView actionsView;

    public CompanionDevicePlayerView(Context context) {
        super(context);
    }

    public CompanionDevicePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompanionDevicePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CompanionDevicePlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private IServerTime getServerTimeSource() {
        if (serverTimeService == null) {
            serverTimeService = IServerTime.Impl.get();
        }

        return serverTimeService;
    }

    /**
     * Keeps the seek bar and the trickplay view in step by disabling both together. Only the seek
     * bar receives the reason.
     */
    public void disableFastForward(String reason) {
        seekBar.disableFastForward(reason);
        trickplayView.setAllowFastForward(false);
    }

    public void enableFastForward() {
        seekBar.enableFastForward();
        trickplayView.setAllowFastForward(true);
    }

    public ActionsCompactView getConditionalActionsView() {
        return actionsView;
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_companion_device_player;
    }

    /**
     * Besides hiding all three progress controls, resets the trickplay duration to zero and
     * disallows fast forward until a later update or permission call sets them again.
     */
    public void hideProgressBar() {
        UiUtil.setVisibility(timeContainer, GONE);
        UiUtil.setVisibility(liveProgressBar, GONE);
        UiUtil.setVisibility(seekBar, GONE);
        trickplayView.setDuration(0L, 0L);
        trickplayView.setAllowFastForward(false);
    }

    public void hideTrickplayAction() {
        UiUtil.setVisibility(trickplayView, GONE);
    }

    /**
     * Only hides the spinner. The poster keeps the half opacity set by onConnectionStarted until
     * onConnectionFinished runs.
     */
    public void onConnectionFailed() {
        UiUtil.setVisibility(progressBar, GONE);
    }

    public void onConnectionFinished() {
        UiUtil.setAlpha(posterView, 1f);
        UiUtil.setVisibility(progressBar, GONE);
    }

    public void onConnectionStarted() {
        // Dims the poster to half opacity while the spinner shows. onConnectionFinished restores
        // full opacity.
        UiUtil.setAlpha(posterView, 0.5f);
        UiUtil.setVisibility(progressBar, VISIBLE);
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        dateFormat = context.getString(R.string.DATEFORMAT_LINEAR_PLAYER_LR_TIME);
        liveImageView = findViewById(R.id.view_companion_device_player_live_poster);
        posterView = findViewById(R.id.view_companion_device_player_poster);
        fallbackImageView = findViewById(R.id.view_companion_device_player_poster_fallback);
        progressBar = findViewById(R.id.view_companion_device_player_progress);
        iconView = findViewById(R.id.view_companion_device_player_icon);
        titleView = findViewById(R.id.view_companion_device_player_title);
        subtitleView = findViewById(R.id.view_companion_device_player_subtitle);

        seekBar = findViewById(R.id.view_companion_device_player_bar_seek);
        // Forwards only progress and playTime, as the two arguments of onProgressChanged. The
        // other values reported by the seek bar are dropped.
        seekBar.setListener((seekBar, progress, playTime, receivedTime, duration, scrubTime) -> {
            EventListener listener = this.listener;
            if (listener == null) {
                return;
            }

            listener.onProgressChanged(progress, playTime);
        });

        liveProgressBar = findViewById(R.id.view_companion_device_player_bar_live_progress);
        timeContainer = findViewById(R.id.view_companion_device_player_bar_time_view);
        leftTimeView = findViewById(R.id.view_left_time);
        rightTimeView = findViewById(R.id.view_right_time);

        trickplayView = findViewById(R.id.view_companion_device_player_trickplay);
        // Scrubbing is enabled once here and is not changed anywhere else in this view.
        trickplayView.setScrubAvailable(true);
        trickplayView.setEventListener(new TrickplayView.EventListener() {

            @Override
            public void onPauseAction() {
                EventListener listener = CompanionDevicePlayerView.this.listener;
                if (listener == null) {
                    return;
                }

                listener.onPauseAction();
            }

            @Override
            public void onPlayAction() {
                EventListener listener = CompanionDevicePlayerView.this.listener;
                if (listener == null) {
                    return;
                }

                listener.onPlayAction();
            }

            @Override
            public void onPositionShifted(long scrubPosition) {
                EventListener listener = CompanionDevicePlayerView.this.listener;
                if (listener == null) {
                    return;
                }

                listener.onPositionShifted(scrubPosition);
            }
        });

        actionsView = findViewById(R.id.view_companion_device_actions);
    }

    public void onPaddingChanged(long prePaddingTime, long postPaddingTime) {
        // With the feature switch off, the padding values are ignored and the seek bar keeps
        // whatever padding it already had.
        if (FeatureSwitcher.isCompanionProgressPaddingEnabled()) {
            seekBar.setStationPrePaddingTime(prePaddingTime);
            seekBar.setStationPostPaddingTime(postPaddingTime);
        }
    }

    public void onPlaybackBufferingEnded() {
        trickplayView.onPlayerBufferingEnded();
    }

    public void onPlaybackBufferingStarted() {
        trickplayView.onPlayerBufferingStarted();
    }

    public void onPlaybackPaused() {
        trickplayView.onPlayerPaused();
    }

    public void onPlaybackStarted() {
        trickplayView.onPlayerResumed();
    }

    public void setFallbackImage(@DrawableRes int image) {
        // Like setImage and setLiveImage, shows its own image view and hides the other two, so one
        // image view is left visible.
        UiUtil.setVisibility(VISIBLE, fallbackImageView);
        fallbackImageView.setImageResource(image);
        UiUtil.setVisibility(GONE, liveImageView, posterView);
    }

    public void setImage(String url, boolean isBlurred) {
        UiUtil.setVisibility(VISIBLE, posterView);

        if (isBlurred) {
            // A blurred poster is rendered with blur, alpha-mask and overlay steps passed to the
            // renderer view. Otherwise the URL is rendered as is.
            posterView.setRenderedImage(url, Rendering.blur(), Rendering.alphaMask(0, 100), Rendering.overlay());
        } else {
            posterView.setRenderedImage(url);
        }

        UiUtil.setVisibility(GONE, liveImageView, fallbackImageView);
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public void setLiveImage(String url) {

        // When the view's context is no longer alive, the call does nothing and the previously
        // shown image stays.
        if (ContextKt.isContextAlive(liveImageView.getContext())) {
            UiUtil.setVisibility(VISIBLE, liveImageView);
            liveImageView.setImageStreamUrl(url, null);
            UiUtil.setVisibility(GONE, fallbackImageView, posterView);
        }
    }

    public void setLogo(String logoUrl) {
        if (StringUtil.isEmpty(logoUrl)) {
            UiUtil.setVisibility(iconView, GONE);
        } else {
            UiUtil.setVisibility(iconView, VISIBLE);
            // Loads the logo with source-level disk caching and a cross-fade. An empty URL hides
            // the icon instead of loading anything.
            ImageLoader.with(getContext())
                    .url(logoUrl)
                    .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                    .crossFade()
                    .into(iconView);
        }

    }

    public void setPermissionModel(IPermissionModel permissions, String noScrubbingReason) {
        // The trickplay buttons follow the pause and skip permissions. The seek bar's two
        // directions follow the rewind and fast-forward permissions and show noScrubbingReason
        // when disabled. A later enableFastForward or disableFastForward call overrides both
        // fast-forward settings.
        trickplayView.setPauseButtonEnabled(permissions.isPauseEntitled());
        trickplayView.setAllowFastForward(permissions.isSkipForwardEntitled());
        trickplayView.setAllowFastBackward(permissions.isSkipBackwardEntitled());

        if (permissions.isRewindBackwardEntitled()) {
            seekBar.enableBackForward();
        } else {
            seekBar.disableBackForward(noScrubbingReason);
        }

        if (permissions.isFastForwardEntitled()) {
            seekBar.enableFastForward();
        } else {
            seekBar.disableFastForward(noScrubbingReason);
        }
    }

    public void setSubTitle(CharSequence text) {
        // Empty text hides the subtitle, but the text is still set, so the view never keeps an
        // older value.
        if (StringUtil.isEmpty(text)) {
            UiUtil.setVisibility(subtitleView, GONE);
        } else {
            UiUtil.setVisibility(subtitleView, VISIBLE);
        }
        subtitleView.setText(text);
    }

    public void setTitle(@StringRes int titleId) {
        // A resource title is always shown, unlike the CharSequence overload, which hides the
        // title when the text is empty.
        titleView.setText(titleId);
        UiUtil.setVisibility(titleView, VISIBLE);
    }

    public void setTitle(CharSequence text) {
        if (StringUtil.isEmpty(text)) {
            UiUtil.setVisibility(titleView, GONE);
        } else {
            UiUtil.setVisibility(titleView, VISIBLE);
        }
        titleView.setText(text);
    }

    public void showLiveProgressBar() {
        UiUtil.setVisibility(seekBar, GONE);
        UiUtil.setVisibility(liveProgressBar, VISIBLE);
        UiUtil.setVisibility(timeContainer, VISIBLE);
    }

    public void showReviewBufferProgressBar() {
        UiUtil.setVisibility(seekBar, VISIBLE);
        UiUtil.setVisibility(liveProgressBar, GONE);
        UiUtil.setVisibility(timeContainer, GONE);
    }

    public void showScrubProgressBar() {
        UiUtil.setVisibility(liveProgressBar, GONE);
        UiUtil.setVisibility(timeContainer, GONE);
        UiUtil.setVisibility(seekBar, VISIBLE);
    }

    public void showTrickplayAction() {
        UiUtil.setVisibility(trickplayView, VISIBLE);
    }

    /**
     * Neither time may be null, since their difference is computed below. The live bar receives
     * the interval, and both labels are formatted with a new formatter built from dateFormat.
     * Trickplay receives the current server time and the span, so a start of 3600000 and an end of
     * 7200000 give a span of 3600000.
     */
    public void updateLinearControls(Long startTime, Long endTime) {
        UiUtil.setVisibility(seekBar, GONE);
        UiUtil.setVisibility(liveProgressBar, VISIBLE);
        UiUtil.setVisibility(timeContainer, VISIBLE);
        liveProgressBar.setProgressInterval(startTime, endTime);
        leftTimeView.setText(TimeFormatUtils.createBaseDateFormat(dateFormat).format(startTime));
        rightTimeView.setText(TimeFormatUtils.createBaseDateFormat(dateFormat).format(endTime));
        trickplayView.setDuration(getServerTimeSource().getServerTime(), endTime - startTime);
    }

    public void updateReviewBufferControls(Long startTime, Long endTime) {
        UiUtil.setVisibility(seekBar, VISIBLE);
        UiUtil.setVisibility(liveProgressBar, GONE);
        UiUtil.setVisibility(timeContainer, GONE);
        seekBar.setStartAndEndTime(startTime, endTime);
        long currentTime = getServerTimeSource().getServerTime();
        // The seek bar's maximum is the window length, and both the played and the received
        // progress are the server time's offset into the window. For example, start 1000, end 5000
        // and server time 3000 give a maximum of 4000 and progress of 2000. The longs are cast to
        // int, so values beyond Integer.MAX_VALUE wrap.
        seekBar.setProgress((int) (endTime - startTime), (int) (currentTime - startTime), (int) (currentTime - startTime), false);
        trickplayView.setDuration(currentTime, endTime - startTime);
    }

    public void updateVodControls(long playTime, long receivedTime, long duration, long scrubTime) {
        UiUtil.setVisibility(liveProgressBar, GONE);
        UiUtil.setVisibility(timeContainer, GONE);
        UiUtil.setVisibility(seekBar, VISIBLE);
        // duration, playTime and receivedTime are cast to int for the seek bar. Trickplay receives
        // playTime and scrubTime as longs, and the elapsed-time display receives the uncast
        // playTime and duration.
        seekBar.setProgress((int) duration, (int) playTime, (int) receivedTime, false);
        trickplayView.setDuration(playTime, scrubTime);
        seekBar.setElapsedTimeAndPlayTime(playTime, duration);
    }

    /**
     * This view calls onPauseAction, onPlayAction, onPositionShifted and onProgressChanged on its
     * listener.
     */
    public interface EventListener {

        void onBackToLiveAction();

        void onPauseAction();

        void onPlayAction();

        void onPositionShifted(long scrubPosition);

        void onProgressChanged(long scrubPosition, int fromTouch);

        void onStartOverAction();

        void onWatchMovieAction();
    }

}
