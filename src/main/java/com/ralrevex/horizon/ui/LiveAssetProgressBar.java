/*
 * Shows how much of a time interval has elapsed, based on server time. The view registers with
 * Updater when attached or made visible. Each update tick posts a recompute from the stored start
 * and end. Hiding the view unregisters it, drops pending recomputes and clears the time source, so
 * the next interval call creates a fresh one, or a mock one in edit mode.
 */
package com.ralrevex.horizon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;

public class LiveAssetProgressBar extends HznBasicProgressBar implements Updater.IUpdatable {

    private ICurrentTime serverTime;
    private Long startTime;
    private Long endTime;
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-reads the stored bounds; if either bound is null, the progress is reset to 0.
            setProgressInterval(getStartTime(), getEndTime());
        }
    };

    public LiveAssetProgressBar(Context context) {
        super(context);
    }

    public LiveAssetProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveAssetProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call returns a new wrapper around the current IServerTime instance.
     */
    protected ICurrentTime getCurrentTime() {
        return new ICurrentTime() {
            private final IServerTime serverTime = IServerTime.Impl.get();

            @Override
            public long getServerTime() {
                return serverTime.getServerTime();
            }
        };
    }

    public Long getEndTime() {
        return endTime;
    }

    public Long getStartTime() {
        return startTime;
    }

    @Override
    public long getUpdateFrequency() {
        // 10 000 ms, that is, once every 10 seconds.
        return 1000L * 10;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Updater.get().addUpdatable(this);
    }

    @Override
    public void onUpdate() {
        if(isShown()){
            // Removing any pending run first keeps at most one recompute queued.
            removeCallbacks(updateRunnable);
            post(updateRunnable);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if (isInEditMode()) {
            return;
        }

        if (visibility == VISIBLE) {
            if (getStartTime() != null && getEndTime() != null) {
                setProgressInterval(getStartTime(), getEndTime());
            }
            Updater.get().addUpdatable(this);
        } else {
            Updater.get().removeUpdatable(this);
            removeCallbacks(updateRunnable);
            // Also discards any source given through setServerTime.
            serverTime = null;
        }
    }

    public void setProgressInterval(Long startTime, Long endTime) {
        if (serverTime == null) {
            if (isInEditMode()) {
                serverTime = ICurrentTime.Impl.mock();
            } else {
                serverTime = getCurrentTime();
            }
        }
        if (startTime != null && endTime != null) {
            this.startTime = startTime;
            this.endTime = endTime;
            // For example, start 1000, end 5000 and server time 2000 give 1000 / 4000 × 100 = 25.
            // Times before the start become negative and are clamped to 0; times after the end are
            // clamped to 100.
            final long duration = endTime - startTime;
            final long pos = serverTime.getServerTime() - startTime;
            setProgress((int) (((double) pos / (double) duration) * 100));
        } else {
            setProgress(0);
        }
    }

    public void setServerTime(ICurrentTime serverTime) {
        this.serverTime = serverTime;
    }

}
