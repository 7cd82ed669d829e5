/*
 * Lays out the elapsed time, a seek bar that takes the free width, and the remaining time in one
 * horizontal row, and checks each finished drag against the seek rights. The touch listener
 * records the bar's progress when a drag starts. When the drag stops, onSeek compares the new
 * progress with that mark to tell forward from backward. setProgress stores playTime and
 * receivedTime, which onSeek later uses to clamp the seek and to report it. The enable and disable
 * methods only change flags that are read at the end of a drag; they do not stop the bar from
 * moving.
 */
package com.ralrevex.horizon.ui.player;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.base.HznHoverSeekBar;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

/**
 * The seek bar of the player bar, between the elapsed and the remaining time. A seek the rights
 * forbid (forward or backward) is undone and its reason shown; an allowed one goes to the
 * listener. Positions are milliseconds from the start of the bar.
 */
public class PlayerBarSeekControlView extends LinearLayout {

    private final HznHoverSeekBar seekBar;
    private final TextView elapsedTime;
    private final TextView remainingTime;

    @Nullable
    private OnSeekListener listener;
    /**
     * Both directions start out allowed. A disable call keeps its reason until the next disable
     * call for that direction, because enabling does not clear it.
     */
    private boolean fastForwardEnabled = true;
    private boolean backForwardEnabled = true;
    @Nullable
    private String noFastForwardReason;
    @Nullable
    private String noBackForwardReason;
    /**
     * Copies of the last values given to setProgress. A receivedTime of 0 turns off the clamp in
     * onSeek.
     */
    private int playTime;
    private int receivedTime;
    /**
     * The progress when the current drag started, and the place a refused seek returns to.
     */
    private int progressAtTouch;

    public PlayerBarSeekControlView(Context context) {
        this(context, null);
    }

    public PlayerBarSeekControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        elapsedTime = new TextView(context);
        remainingTime = new TextView(context);
        seekBar = new HznHoverSeekBar(context);
        addView(elapsedTime);
        // A width of 0 with weight 1 gives the bar all the room the two time labels leave.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(remainingTime);
        seekBar.addOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                progressAtTouch = bar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                onSeek(bar.getProgress());
            }
        });
    }

    public void setListener(@Nullable OnSeekListener listener) {
        this.listener = listener;
    }

    /**
     * @param duration     the bar's length
     * @param playTime     where playback is
     * @param receivedTime how far the stream is available
     */
    public void setProgress(int duration, int playTime, int receivedTime, boolean fromUser) {
        this.playTime = playTime;
        this.receivedTime = receivedTime;
        seekBar.setMax(duration);
        seekBar.setProgress(playTime);
        seekBar.setSecondaryProgress(receivedTime);
    }

    public void setStartAndEndTime(long startTime, long endTime) {
        // The bar's length is the window in milliseconds, cut to int. For example, a start of 1000
        // and an end of 4600 give a max of 3600.
        seekBar.setMax((int) (endTime - startTime));
    }

    public void setElapsedTimeAndPlayTime(long playTime, long duration) {
        // formatElapsedTime takes seconds, so milliseconds are divided by 1000. For example,
        // 3725000 ms shows as 1:02:05.
        elapsedTime.setText(DateUtils.formatElapsedTime(playTime / 1000));
        // The remaining time stops at zero, so a play time past the duration shows 00:00 and not a
        // negative value.
        remainingTime.setText(DateUtils.formatElapsedTime(Math.max(0, duration - playTime) / 1000));
    }

    public void setStationPrePaddingTime(long prePaddingTime) {
        seekBar.setPrePadding(prePaddingTime);
    }

    public void setStationPostPaddingTime(long postPaddingTime) {
        seekBar.setPostPadding(postPaddingTime);
    }

    public void enableFastForward() {
        fastForwardEnabled = true;
    }

    public void disableFastForward(@Nullable String reason) {
        fastForwardEnabled = false;
        noFastForwardReason = reason;
    }

    public void enableBackForward() {
        backForwardEnabled = true;
    }

    public void disableBackForward(@Nullable String reason) {
        backForwardEnabled = false;
        noBackForwardReason = reason;
    }

    private void onSeek(int progress) {
        boolean forward = progress > progressAtTouch;
        // A seek is refused only when the bar actually moved in a disabled direction. A drag
        // released where it started always passes, because equal progress skips the check.
        if (progress != progressAtTouch && !(forward ? fastForwardEnabled : backForwardEnabled)) {
            // Puts the thumb back where the drag began before the reason is shown.
            seekBar.setProgress(progressAtTouch);
            String reason = forward ? noFastForwardReason : noBackForwardReason;
            // With a null or empty reason the seek is undone without any message.
            if (StringUtil.isNotEmpty(reason)) {
                Toast.makeText(getContext(), reason, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // For example, with receivedTime 5000, a drop at 7000 moves the thumb to 5000 and reports
        // 5000.
        if (receivedTime > 0 && progress > receivedTime) {
            // Nothing is available past the received part of the stream.
            progress = receivedTime;
            seekBar.setProgress(progress);
        }
        if (listener != null) {
            // The listener gets the possibly clamped progress, the last playTime and receivedTime
            // from setProgress, and the bar's current max as the duration.
            listener.onSeek(this, progress, playTime, receivedTime, seekBar.getMax(), progress);
        }
    }

    /**
     * Hears an allowed seek.
     */
    public interface OnSeekListener {
        void onSeek(PlayerBarSeekControlView seekBar, int progress, int playTime, int receivedTime, int duration, int scrubTime);
    }
}
