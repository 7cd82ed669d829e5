/*
 * A bitmap renderer view that redraws itself on a schedule while shown, as long as the configured
 * live-stills update period is non-zero. It joins the shared Updater on attach and when it becomes
 * visible, and leaves on detach or when hidden. Each Updater tick posts refreshTask to the view's
 * own queue, and that task calls refresh with the period.
 */
package com.ralrevex.horizon.ui.graphics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralrevex.horizon.ui.Updater;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;

public class UpdatableBitmapRendererView extends BitmapRendererView implements Updater.IUpdatable {

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // The long period is narrowed to int for refresh.
            refresh((int) getUpdateFrequency());
        }
    };

    public UpdatableBitmapRendererView(Context context) {
        super(context);
    }

    public UpdatableBitmapRendererView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean hasUpdateFrequency() {
        // A period of 0 turns updating off: the view then never registers, either on attach or on
        // a visibility change.
        return getUpdateFrequency() != 0;
    }

    @Override
    public long getUpdateFrequency() {
        return HorizonConfig.getInstance().getLiveStillsUpdatePeriod();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (hasUpdateFrequency()) {
            Updater.get().addUpdatable(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes any pending refresh first, so no refresh runs after the view leaves its window.
        removeCallbacks(refreshTask);
        Updater.get().removeUpdatable(this);
    }

    @Override
    public void onUpdate() {
        if (!isShown()) {
            return;
        }
        // Removing before posting keeps at most one refresh pending, even when ticks come faster
        // than the queue drains them.
        removeCallbacks(refreshTask);
        post(refreshTask);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Layout-editor previews and views with updating turned off skip registration.
        if (isInEditMode() || !hasUpdateFrequency()) {
            return;
        }

        if (visibility == VISIBLE) {
            Updater.get().addUpdatable(this);
        } else {
            removeCallbacks(refreshTask);
            Updater.get().removeUpdatable(this);
        }
    }

}
