/*
 * An image view that refreshes itself periodically through the shared Updater. It registers only
 * when its still-image update interval is non-zero, and while visible. Updater ticks arrive off
 * the UI thread, so each tick is posted back to this view, which then reloads the image.
 */
package com.ralrevex.horizon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

public class UpdatableLiveImageView extends LiveImageView implements Updater.IUpdatable {
    
    /**
     * A single reused runnable lets removeCallbacks find and drop a pending refresh.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateImage(true);
        }
    };

    public UpdatableLiveImageView(Context context) {
        super(context);
    }

    public UpdatableLiveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpdatableLiveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An interval of zero means no periodic refresh, so the view never registers.
     */
    private boolean hasUpdateInterval() {
        return getLiveStillImageUpdateInterval() != 0;
    }

    /**
     * Updater uses this value as both the timer period in milliseconds and the key under which the
     * view is stored. Removal therefore finds the view only under the interval it was added with.
     */
    @Override
    public long getUpdateFrequency() {
        return getLiveStillImageUpdateInterval();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (hasUpdateInterval()) {
            Updater.get().addUpdatable(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters even when no interval is set; Updater returns early when no list exists for
        // that interval.
        Updater.get().removeUpdatable(this);
        removeCallbacks(updateRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * The Updater calls this from its executor thread. Removing before posting keeps at most one
     * refresh queued, and hidden views skip the tick entirely.
     */
    @Override
    public void onUpdate() {
        if (!isShown()) {
            return;
        }
        removeCallbacks(updateRunnable);
        post(updateRunnable);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if (!hasUpdateInterval()) {
            return;
        }
        if (visibility == VISIBLE) {
            Updater.get().addUpdatable(this);
        } else {
            Updater.get().removeUpdatable(this);
            removeCallbacks(updateRunnable);
        }
    }
}
