/*
 * Blends an AppBarLayout's background between transparent and the Darkness color as its nested
 * scrolling target scrolls, and can give the status bar the same color. Scroll positions come
 * either from nested scroll callbacks or from fling steps that a ScrollerCompat and FlingRunnable
 * produce. Each position goes to updateBackground, which asks the subclass's computeProgress for a
 * blend fraction over maxHeightOfScrolling and passes that fraction to an optional listener.
 * Subclasses also supply the status-bar default used when none is configured.
 */
package com.ralrevex.horizon.ui.behaviors.appbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ScrollerCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.behaviors.helpers.FlingDistanceHelper;
import com.ralrevex.horizon.ui.behaviors.helpers.FlingRunnable;
import com.ralrevex.orionandroid.utils.SystemUIUtils;
import com.ralrevex.orionandroid.utils.UiUtil;

public abstract class AbstractAppBarBehavior<V extends AppBarLayout> extends CoordinatorLayout.Behavior<V> implements FlingRunnable.OnFlingStepListener {

    private final Context context;
    private final FlingDistanceHelper flingDistanceHelper;

    private ScrollerCompat scroller;
    private FlingRunnable flingRunnable;

    private OnOffsetScrollProgressListener offsetListener;
    /**
     * The full scroll range handed to computeProgress; it is 0 when the XML attribute is missing.
     */
    private int maxHeightOfScrolling;
    /**
     * Status-bar tinting also needs API 21 or higher and an Activity context.
     */
    private boolean updateStatusBar;

    public AbstractAppBarBehavior(Context context, int maxHeightOfScrolling) {
        this.maxHeightOfScrolling = maxHeightOfScrolling;
        this.context = context;
        flingDistanceHelper = new FlingDistanceHelper(context);
        this.updateStatusBar = defaultUpdateStatusBar();
    }

    public AbstractAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        flingDistanceHelper = new FlingDistanceHelper(context);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AppBarBehavior);
        maxHeightOfScrolling = ta.getDimensionPixelSize(R.styleable.AppBarBehavior_behavior_offset, 0);
        // The XML attribute takes precedence, and the subclass default applies only when the
        // attribute is absent.
        updateStatusBar = ta.getBoolean(R.styleable.AppBarBehavior_behavior_update_statusbar, defaultUpdateStatusBar());
        ta.recycle();
    }

    /**
     * Returns the blend fraction for a scroll offset within maxHeight.
     */
    abstract float computeProgress(float maxHeight, float offset);

    abstract boolean defaultUpdateStatusBar();

    /**
     * Colors are resolved on every call. The background is set only when the view is an
     * AppBarLayout, but the listener gets the progress either way. The status-bar path casts the
     * context to Activity and throws for any other kind of context.
     */
    private void updateBackground(float offset, int maxHeight, View appbarLayout) {

        int startColor = ContextCompat.getColor(context, R.color.transparent);
        int endColor = ContextCompat.getColor(context, R.color.Darkness);
        float progress = computeProgress(maxHeight, offset);
        int blendColor = UiUtil.blendColor(startColor, endColor, progress);

        if (appbarLayout instanceof AppBarLayout) {
            appbarLayout.setBackgroundColor(blendColor);
        }
        if (updateStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SystemUIUtils.setStatusBarColor((Activity) context, blendColor);
        }

        if (offsetListener != null) {
            offsetListener.offsetScrollProgress(progress);
        }
    }

    /**
     * Only removes the pending step; the scroller keeps its state until the next fling restarts
     * it.
     */
    private void stopFling(AppBarLayout child) {
        if (flingRunnable != null) {
            child.removeCallbacks(flingRunnable);
            flingRunnable = null;
        }
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, boolean consumed) {
        final int currentScrollY = target.getScrollY();
        final int flingDistance = (int) flingDistanceHelper.getSplineFlingDistance(velocityY);
        stopFling(child);
        if (scroller == null) scroller = ScrollerCompat.create(context);

        // Y is bounded from 0 to the current position plus the projected fling distance.
        scroller.fling(0, currentScrollY, 0, Math.round(velocityY), 0, 0, 0,
                currentScrollY + flingDistance);
        // The step runnable is posted only if the scroller reports motion still to come.
        if (scroller.computeScrollOffset()) {
            flingRunnable = new FlingRunnable(scroller, this, child, target);
            ViewCompat.postOnAnimation(child, flingRunnable);
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedFlingRunning(int dy, View target, View child) {
        // Negative fling positions are clamped to 0 and treated as unscrolled.
        final float correctY = dy < 0 ? 0 : dy;
        updateBackground(correctY, maxHeightOfScrolling, child);
    }

    @Override
    public void onNestedFlingStop(int dy, View target, View child) {

    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
        // A new scroll removes the pending fling step, leaving color updates to onNestedScroll.
        stopFling(child);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        final int scrollY = target.getScrollY();
        // A negative scroll position is skipped, and the previous color stays.
        if (scrollY >= 0) {
            updateBackground(scrollY, maxHeightOfScrolling, child);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0 && coordinatorLayout.getHeight() - target.getHeight() <= 0;
    }

    /**
     * Takes effect on the next update; the current color is not recomputed.
     */
    public void setMaxHeightOfScrolling(int maxHeightOfScrolling) {
        this.maxHeightOfScrolling = maxHeightOfScrolling;
    }

    public void setOffsetScrollProgressListener(OnOffsetScrollProgressListener offsetListener) {
        this.offsetListener = offsetListener;
    }

    public void setUpdateStatusBar(boolean updateStatusBar) {
        this.updateStatusBar = updateStatusBar;
    }

    /**
     * Receives the same progress that updateBackground used for the color, on every scroll or
     * fling update.
     */
    public interface OnOffsetScrollProgressListener {

        void offsetScrollProgress(float progress);
    }
}
