/*
 * Trickplay control strip with skip-back, skip-forward, play and pause buttons and a buffering
 * spinner. Its state lives in flags (buffering, error, scrub availability, pause entitlement,
 * playback state, target visibility) plus a current position and an end on one scale, set by
 * setDuration. Each setter re-derives which controls are shown and which skip buttons are enabled.
 * makeVisible and makeInvisible record the target state at once but apply it in a posted runnable
 * with a 300 ms fade, cancelling any pending runnable so only the latest request runs. Skip clicks
 * update the local position first, then report the shift to the EventListener.
 */
package com.ralrevex.horizon.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.StringRes;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.behaviors.helpers.MathUtil;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.ui.base.InflateFrameLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TrickplayView extends InflateFrameLayout {

    protected static final int SHIFT_30_SECONDS = 30000;
    protected static final int SHIFT_MINUS_10_SECONDS = -10000;
    /**
     * Applied after visibilityState is already VISIBLE, so the enable checks run. The skip buttons
     * appear only when scrubbing is available.
     */
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            TransitionManager.beginDelayedTransition(TrickplayView.this, fade);
            updateBackwardEnabled();
            updateForwardEnabled();
            UiUtil.setVisibility(scrubAvailable ? VISIBLE : INVISIBLE, mTimeShiftLeft, mTimeShiftRight);
            refreshPlaybackControls();
        }
    };
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            TransitionManager.beginDelayedTransition(TrickplayView.this, fade);
            updateBackwardEnabled();
            updateForwardEnabled();
            UiUtil.setVisibility(INVISIBLE, mTimeShiftLeft, mTimeShiftRight);
            hidePlayPauseButtons();
            hideProgress();
        }
    };
    protected View mPause;
    protected View mPlay;
    protected View mTimeShiftLeft;
    protected View mTimeShiftRight;
    protected ProgressBar mProgress;
    private boolean allowFastForward = true;
    private boolean allowFastBackward = true;
    private Fade fade;
    private EventListener eventListener;
    private boolean pauseEnabled;
    private boolean buffering;
    private boolean error;
    private boolean scrubAvailable;
    /**
     * Starts at 0, which equals State.RESUMED, so the pause button is the default choice.
     */
    private int playbackState;
    /**
     * Starts at 0, which equals View.VISIBLE, so a makeVisible call before any makeInvisible
     * returns without posting.
     */
    private int visibilityState;
    /**
     * Offset of the current position from the range start, in milliseconds. endPosition is the
     * range end on the same scale.
     */
    private long startPosition;
    private long endPosition;

    public TrickplayView(Context context) {
        super(context);
    }

    public TrickplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrickplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Buffering takes priority and shows only the spinner. Play and pause appear only when
     * scrubbing is available. Pause enablement is applied in every branch.
     */
    private void refreshPlaybackControls() {
        mPause.setEnabled(pauseEnabled);
        if (buffering) {
            hidePlayPauseButtons();
            showProgress();
        } else if (scrubAvailable) {
            hideProgress();
            refreshPlayPauseButtons();
        } else {
            hideProgress();
            hidePlayPauseButtons();
        }
    }

    private void setAccessibilityLabel(View view, @StringRes int label) {
        if (view == null) {
            return;
        }
        view.setContentDescription(getResources().getString(label));
    }

    private void showProgress() {
        TransitionManager.beginDelayedTransition(this, fade);
        UiUtil.setVisibility(mProgress, VISIBLE);
    }

    private void hideProgress() {
        TransitionManager.beginDelayedTransition(this, fade);
        UiUtil.setVisibility(mProgress, GONE);
    }

    private void hidePlayPauseButtons() {
        TransitionManager.beginDelayedTransition(this, fade);
        UiUtil.setVisibility(GONE, mPause, mPlay);
    }

    /**
     * Does nothing unless the target state is visible. Any playbackState other than the two known
     * values leaves the buttons as they are.
     */
    private void refreshPlayPauseButtons() {
        if (visibilityState != VISIBLE) {
            return;
        }
        switch (playbackState) {
            case State.RESUMED:
                showPauseButton();
                break;
            case State.PAUSED:
                showPlayButton();
                break;
            default:
                break;
        }
    }

    private void showPlayButton() {
        TransitionManager.beginDelayedTransition(this, fade);
        UiUtil.setVisibility(VISIBLE, mPlay);
        UiUtil.setVisibility(GONE, mPause);
    }

    private void showPauseButton() {
        TransitionManager.beginDelayedTransition(this, fade);
        UiUtil.setVisibility(GONE, mPlay);
        UiUtil.setVisibility(VISIBLE, mPause);
    }

    private void updateForwardEnabled() {
        if (mTimeShiftRight == null || visibilityState != VISIBLE) {
            return;
        }
        // Forward skip is enabled only when a full 30 s jump from the rounded position stays
        // strictly below the end. For example, a rounded position of 1,770,000 against an end of
        // 1,800,000 gives 1,800,000, which is not below, so the button is disabled.
        long start = MathUtil.roundUp(startPosition, 3);
        boolean timeShiftRightEnabled = allowFastForward && start + SHIFT_30_SECONDS < endPosition;
        // setEnabled is called only on a real change.
        if (mTimeShiftRight.isEnabled() != timeShiftRightEnabled) {
            mTimeShiftRight.setEnabled(timeShiftRightEnabled);
        }
    }

    private void updateBackwardEnabled() {
        if (mTimeShiftLeft == null || visibilityState != VISIBLE) {
            return;
        }
        // Backward skip is enabled only when the rounded-down position exceeds 10,000 ms.
        long start = MathUtil.roundDown(startPosition, 3);
        boolean timeShiftLeftEnabled = allowFastBackward && isAllowFastBackward(start);
        if (mTimeShiftLeft.isEnabled() != timeShiftLeftEnabled) {
            mTimeShiftLeft.setEnabled(timeShiftLeftEnabled);
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_trickplay;
    }

    @Override
    public int getVisibility() {
        return super.getVisibility();
    }

    /**
     * Strictly greater, so a position of exactly 10,000 ms does not count.
     */
    public boolean isAllowFastBackward(long currentPosition) {
        return currentPosition > Math.abs(SHIFT_MINUS_10_SECONDS); //minimal bound is SHIFT_MINUS_10_SECONDS
    }

    public void makeInvisible() {
        if (visibilityState == INVISIBLE) {
            return;
        }
        visibilityState = INVISIBLE;
        removeCallbacks(showRunnable);
        removeCallbacks(hideRunnable);
        post(hideRunnable);
    }

    public void makeVisible() {
        // Ignored while error is set. Only the buffering callbacks clear error.
        if (visibilityState == VISIBLE || error) {
            return;
        }

        visibilityState = VISIBLE;
        removeCallbacks(hideRunnable);
        removeCallbacks(showRunnable);
        post(showRunnable);
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        mTimeShiftLeft = findViewById(R.id.timeshiftLeft);
        mTimeShiftRight = findViewById(R.id.timeshiftRight);
        mPlay = findViewById(R.id.play);
        mPause = findViewById(R.id.pause);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        setAccessibilityLabel(mPlay, R.string.ACCESSIBILITY_PLAY);
        setAccessibilityLabel(mPause, R.string.ACCESSIBILITY_PAUSE);

        mTimeShiftLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == eventListener) {
                    return;
                }

                long start = startPosition;
                // Jumps back 10 s, or to 0 when within the first 10 s. In that case it reports
                // −start so the listener's shift matches the actual move; for example, start 4000
                // gives position 0 and shift −4000. This test uses the unrounded position, unlike
                // updateBackwardEnabled.
                if (start > Math.abs(SHIFT_MINUS_10_SECONDS)) {
                    setDuration(start + SHIFT_MINUS_10_SECONDS, endPosition);
                    eventListener.onPositionShifted(SHIFT_MINUS_10_SECONDS);
                } else {
                    setDuration(0, endPosition);
                    eventListener.onPositionShifted(-start);
                }
            }
        });

        mTimeShiftRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == eventListener) {
                    return;
                }

                // No clamp to endPosition here, so the only limit is the button's enabled state.
                setDuration(startPosition + SHIFT_30_SECONDS, endPosition);
                eventListener.onPositionShifted(SHIFT_30_SECONDS);
            }
        });

        mPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == eventListener) {
                    return;
                }

                eventListener.onPlayAction();
            }
        });

        mPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == eventListener) {
                    return;
                }

                eventListener.onPauseAction();
            }
        });

        fade = new Fade();
        fade.setDuration(300);
    }

    public void onPlayerBufferingEnded() {
        buffering = false;
        error = false;

        refreshPlaybackControls();
    }

    public void onPlayerBufferingStarted() {
        buffering = true;
        error = false;

        refreshPlaybackControls();
    }

    /**
     * Setting error makes later makeVisible calls no-ops until buffering starts or ends.
     */
    public void onPlayerError() {
        error = true;

        makeInvisible();
        hideProgress();
    }

    public void onPlayerPaused() {
        playbackState = State.PAUSED;
        // The skip buttons are shown directly here as well as in the show runnable, provided the
        // target is visible, there is no error and scrubbing is available.
        if (visibilityState == VISIBLE && !error && scrubAvailable) {
            UiUtil.setVisibility(mTimeShiftLeft, VISIBLE);
            UiUtil.setVisibility(mTimeShiftRight, VISIBLE);
        }
        refreshPlaybackControls();
    }

    public void onPlayerResumed() {
        playbackState = State.RESUMED;

        if (visibilityState == VISIBLE && !error && scrubAvailable) {
            UiUtil.setVisibility(mTimeShiftLeft, VISIBLE);
            UiUtil.setVisibility(mTimeShiftRight, VISIBLE);
        }

        refreshPlaybackControls();
    }

    public void setAllowFastBackward(boolean allowFastBackward) {
        this.allowFastBackward = allowFastBackward;

        updateBackwardEnabled();
    }

    public void setAllowFastForward(boolean allowFastForward) {
        this.allowFastForward = allowFastForward;

        updateForwardEnabled();
    }

    public void setDuration(long min, long max) {
        startPosition = min;
        endPosition = max;

        updateForwardEnabled();
        updateBackwardEnabled();
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public void setPauseButtonEnabled(boolean pauseEnabled) {
        this.pauseEnabled = pauseEnabled;

        refreshPlaybackControls();
    }

    /**
     * Only requests a redraw. The new flag reaches the controls at the next refresh, show, pause
     * or resume.
     */
    public void setScrubAvailable(boolean scrubAvailable) {
        if (this.scrubAvailable != scrubAvailable) {
            this.scrubAvailable = scrubAvailable;
            postInvalidate();
        }
    }

    public interface EventListener {
        void onPauseAction();

        void onPlayAction();

        void onPositionShifted(long shiftPosition);
    }

    /**
     * Source-only int constants for playbackState.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State
    {
        int RESUMED = 0;
        int PAUSED = 1;
    }
}
