/*
 * Drives a fling frame by frame. Each run advances the ScrollerCompat and reports an offset to the
 * OnFlingStepListener. While the scroller is still moving, it reposts itself on the parent view's
 * next animation frame. When the scroller finishes, it reports a stop once and posts nothing more.
 */
package com.ralrevex.horizon.ui.behaviors.helpers;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.widget.ScrollerCompat;

/**
 * Class is used for getting child nested fling event
 */
public class FlingRunnable implements Runnable {
    private final ScrollerCompat scroller;
    private final OnFlingStepListener stepListener;
    private final View parentView;
    private final View childView;

    public FlingRunnable(ScrollerCompat scroller, OnFlingStepListener stepListener, View parentView, View childView) {
        this.scroller = scroller;
        this.stepListener = stepListener;
        this.parentView = parentView;
        this.childView = childView;
    }

    @Override
    public void run() {
        // A null parent or scroller ends the loop silently, with no stop callback.
        if (parentView == null || scroller == null) {
            return;
        }

        // The child's own scroll position is used first, and the scroller's current Y stands in
        // only when that is zero or negative. It is read before computeScrollOffset advances the
        // scroller, so the listener gets the value from before this step.
        int currentY = childView.getScrollY();
        if (currentY <= 0) {
            currentY = scroller.getCurrY();
        }

        if (scroller.computeScrollOffset()) {//running
            stepListener.onNestedFlingRunning(currentY, childView, parentView);
            ViewCompat.postOnAnimation(parentView, this);
        } else {
            stepListener.onNestedFlingStop(currentY, childView, parentView);
        }
    }

    public interface OnFlingStepListener {
        void onNestedFlingRunning(int offset, View child, View parent);

        void onNestedFlingStop(int offset, View child, View parent);
    }
}
