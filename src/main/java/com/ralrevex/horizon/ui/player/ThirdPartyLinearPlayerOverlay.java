/*
 * Overlay for a linear player that forwards player events to an embedded TrickplayView and
 * switches between a short-info header and a third-party-app panel. It can also manage a floating
 * live label over the current channel tile's seek bar. onCreateView must run before the other
 * callbacks, because it resolves every child view and decides from the feature switch and the
 * context type whether a live label exists. setLiveStreamModel is the main data path: it pushes
 * entitlements to the trickplay view, decides label visibility, then computes how far playback may
 * move backward and forward within the current programme. Subclasses supply the current tile view,
 * the label click listener, the programme lookup and a final label check.
 */
package com.ralrevex.horizon.ui.player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.action.ActionButton;
import com.ralrevex.horizon.ui.base.HznHoverSeekBar;
import com.ralrevex.horizon.ui.player.channelstrip.ZappingProgramTileView;
import com.ralrevex.orionandroid.interfaces.titlecard.IThirdPartyModel;
import com.ralrevex.orionandroid.model.FeatureSwitcher;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IPermissionModel;
import com.ralrevex.orionandroid.viewmodel.watchtv.IProgrammeTile;
import com.ralrevex.orionandroid.viewmodel.watchtv.IStreamModel;
import com.ralrevex.ui.base.InflateFrameLayout;

public abstract class ThirdPartyLinearPlayerOverlay extends InflateFrameLayout implements ILinearPlayerOverlay {
    protected TrickplayView mTrickplayView;
    protected ViewGroup mPlayerShortInfoContainer;
    protected TextView mPlayerShortInfoTitle;
    protected View mPlayerShortInfoLabel;
    private TextView thirdPartyTitle;
    private TextView thirdPartyMessage;
    private ActionButton thirdPartyActionButton;
    private View thirdPartyContainer;

    @Nullable
    public abstract ZappingProgramTileView getCurrentView();
    /**
     * Called once from onCreateView, and only when a live label is created. The result may be
     * null, in which case the label has no click listener.
     */
    abstract View.OnClickListener getLiveLabelListener();
    @Nullable
    public abstract IProgrammeTile getProgramTile(long playbackPositionFromStartMs);

    /**
     * Null when the feature switch is off or the context is not an Activity. Every use checks for
     * null first.
     */
    private SeekBarLiveLabel liveLabel;
    private boolean liveLabelEnabled;

    public ThirdPartyLinearPlayerOverlay(Context context) {
        super(context);
    }

    public ThirdPartyLinearPlayerOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThirdPartyLinearPlayerOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void hideLiveLabel() {
        if (liveLabel != null) {
            liveLabel.hide();
        }
    }

    /**
     * Last subclass-specific gate, checked after the timing conditions in setLiveStreamModel pass
     * and before the label is positioned.
     */
    protected abstract boolean isLiveLabelCanBeShown(@NonNull SeekBar seekBar);

    @Override
    public void makeInvisible() {
        mTrickplayView.makeInvisible();
        // The label sits on the decor view rather than inside this overlay, so it has to be hidden
        // explicitly along with the trickplay controls.
        hideLiveLabel();
    }

    @Override
    public void makeVisible() {
        mTrickplayView.makeVisible();
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        mTrickplayView = (TrickplayView) findViewById(R.id.trick_play_view);
        mPlayerShortInfoContainer = (ViewGroup) findViewById(R.id.player_short_info_container);
        mPlayerShortInfoTitle = (TextView) findViewById(R.id.player_short_info_title);
        mPlayerShortInfoLabel = findViewById(R.id.player_short_info_label);
        thirdPartyContainer = findViewById(R.id.third_party_app_container);
        thirdPartyTitle = (TextView) findViewById(R.id.third_party_app_title);
        thirdPartyMessage = (TextView) findViewById(R.id.third_party_app_message);
        thirdPartyActionButton = (ActionButton) findViewById(R.id.third_party_app_action);
        liveLabelEnabled = FeatureSwitcher.isLiveLabelEnabled();
        // The live label needs an Activity to reach its window, so other context types leave
        // liveLabel null.
        if (liveLabelEnabled && context instanceof Activity) {
            liveLabel = new SeekBarLiveLabel((Activity) context, true, getLiveLabelListener());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The label stays attached to the window after this view detaches, so it is hidden here to
        // keep it from floating over other screens.
        hideLiveLabel();
    }

    @Override
    public void onPlaybackError() {
        mTrickplayView.onPlayerError();
        hideLiveLabel();
    }

    @Override
    public void onPlaybackInited(String title) {
        // Reverses onThirdPartyAppChannel: hides the third-party panel and brings back the
        // short-info header.
        UiUtil.setVisibility(thirdPartyContainer, View.GONE);
        UiUtil.setVisibility(mPlayerShortInfoContainer, View.VISIBLE);
        mPlayerShortInfoTitle.setText(title);
    }

    @Override
    public void onPlayerBufferingEnded() {
        mTrickplayView.onPlayerBufferingEnded();
    }

    @Override
    public void onPlayerBufferingStarted() {
        mTrickplayView.onPlayerBufferingStarted();
    }

    @Override
    public void onPlayerPaused() {
        mTrickplayView.onPlayerPaused();
    }

    @Override
    public void onPlayerPlaybackStarted() {
        mTrickplayView.onPlayerResumed();
    }

    @Override
    public void onThirdPartyAppChannel(IThirdPartyModel thirdPartyModel, View.OnClickListener onClickListener) {
        // Third-party channels hide the header, its label and all trickplay controls, and show
        // only the app panel with its leave-app button.
        UiUtil.setVisibility(View.GONE, mPlayerShortInfoContainer, mPlayerShortInfoLabel, mTrickplayView);
        UiUtil.setVisibility(thirdPartyContainer, View.VISIBLE);
        thirdPartyTitle.setText(thirdPartyModel.getLabel());
        thirdPartyMessage.setText(thirdPartyModel.getMessage());
        thirdPartyActionButton.setOnClickListener(onClickListener);
        thirdPartyActionButton.changeActionState(1,
                getResources().getString(R.string.ASSET_THIRD_PARTY_ERROR_BUTTON));
        thirdPartyActionButton.setToneTheme(0);
        thirdPartyActionButton.setIcon(new int[]{R.drawable.ic_general_leave_app});
    }

    @Override
    public void setLiveStreamModel(IStreamModel pIStreamModel) {
        // Entitlements go to the trickplay view before the early return below, so they are
        // refreshed even for streams without scrubbing.
        mTrickplayView.setScrubAvailable(pIStreamModel.isScrubAvailable());
        IPermissionModel permissionModel = pIStreamModel.getPermissionModel();
        mTrickplayView.setPauseButtonEnabled(permissionModel.isPauseEntitled());
        mTrickplayView.setAllowFastBackward(permissionModel.isSkipBackwardEntitled());
        mTrickplayView.setAllowFastForward(permissionModel.isSkipForwardEntitled());
        // Without scrubbing, the label is hidden and setDuration is skipped, so the trickplay view
        // keeps its previous range.
        if (!pIStreamModel.isScrubAvailable()) {
            hideLiveLabel();
            return;
        }
        if (liveLabelEnabled && liveLabel != null) {
            ZappingProgramTileView tileView = getCurrentView();
            if (tileView != null) {
                boolean isNowPlaying;
                boolean longTillTheEndOfStream;
                IProgrammeTile tile = tileView.getProgramTile();
                IStreamModel.IPlaybackPosition playbackPosition = pIStreamModel.getPlaybackPosition();
                long playbackPositionMls = playbackPosition.getPlayerPositionInTimeline();
                // The label needs the tile's programme to strictly contain the timeline position,
                // with more than 1000 ms of stream left. For example, duration 60000 and player
                // position 59500 leave 500 ms, so the label is hidden. A null tile view skips the
                // label update entirely, leaving it as it was.
                isNowPlaying = tile.getStartTime() < playbackPositionMls
                        && tile.getEndTime() > playbackPositionMls;
                longTillTheEndOfStream = playbackPosition.getStreamDuration() - playbackPosition
                        .getPlayerPosition() > 1000;
                if (isNowPlaying && longTillTheEndOfStream) {
                    HznHoverSeekBar seekBar = tileView.getSeekBar();
                    if (seekBar != null && isLiveLabelCanBeShown(seekBar)) {
                        liveLabel.showOnSecondaryProgress(seekBar);
                    } else {
                        hideLiveLabel();
                    }
                } else {
                    hideLiveLabel();
                }
            }
        }

        IStreamModel.IPlaybackPosition playbackPosition = pIStreamModel.getPlaybackPosition();
        long playbackPositionMls = playbackPosition.getPlayerPositionInTimeline();
        // The stream's absolute start and end are derived from the player's in-stream offset. For
        // example, timeline 10,000,000, player position 600,000 and duration 1,800,000 give a
        // start of 9,400,000 and an end of 11,200,000.
        long streamStart = playbackPositionMls - playbackPosition.getPlayerPosition();
        long streamEnd = streamStart + playbackPosition.getStreamDuration();
        // A null programme leaves the trickplay range unchanged.
        IProgrammeTile programTile = getProgramTile(playbackPositionMls);

        if (programTile != null) {
            long backward, forward;
            if (pIStreamModel.isLive()) {
                if (pIStreamModel.isStartOverAvailable()) {
                    // With start-over, the range begins at the programme start. backward is the
                    // current offset on that scale, and forward simplifies to min(streamEnd,
                    // programme end) − programme start. For example, a programme from 9,000,000 to
                    // 10,800,000 at position 10,000,000 gives backward 1,000,000 and forward
                    // 1,800,000.
                    backward = playbackPositionMls - programTile.getStartTime();
                    forward = Math.min(streamEnd, programTile.getEndTime()) + backward - playbackPositionMls;
                } else {
                    // Without start-over, the range begins at the later of the programme start and
                    // the stream start. forward is 0 when the stream start is not before the
                    // current position.
                    backward = playbackPositionMls - Math.max(programTile.getStartTime(), streamStart);
                    forward = streamStart < playbackPositionMls ?
                            Math.min(streamEnd, programTile.getEndTime()) + backward - playbackPositionMls : 0;
                }
            } else {
                // For non-live streams, backward is capped by the player position, so the range
                // never starts before the stream itself.
                backward = Math.min(playbackPositionMls - programTile.getStartTime(), playbackPosition.getPlayerPosition());
                forward = Math.min(streamEnd, programTile.getEndTime()) + backward - playbackPositionMls;
            }
            mTrickplayView.setDuration(backward, forward);
        }
    }

    @Override
    public void setTrickPlayEventListener(TrickplayView.EventListener listener) {
        mTrickplayView.setEventListener(listener);
    }
}
