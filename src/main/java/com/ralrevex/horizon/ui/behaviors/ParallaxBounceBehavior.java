/*
 * Adds a bounce and a parallax fade to a view, driven by the nested vertical scrolling of a
 * target. Pulling past the top of the target, through unconsumed scroll or fling steps at or below
 * zero, builds up a pixel offset. applyBounce turns that offset into a scale for the child and its
 * registered views, and into a downward translation of the target. When the gesture or fling ends,
 * an animator runs the offset back to 0. offset is shared by the scroll callbacks, the fling steps
 * and the animator, and parallax shifts the child up and fades it as the target scrolls.
 */
package com.ralrevex.horizon.ui.behaviors;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ScrollerCompat;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.behaviors.helpers.FlingDistanceHelper;
import com.ralrevex.horizon.ui.behaviors.helpers.FlingRunnable;
import com.ralrevex.horizon.ui.behaviors.helpers.MathUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ParallaxBounceBehavior<V extends View> extends CoordinatorLayout.Behavior<V> implements FlingRunnable.OnFlingStepListener {

    /**
     * Tag key read by addChild. A String tag under this key becomes the map key, so a second view
     * carrying the same tag replaces the first.
     */
    public static final int CHILD_ID = R.id.parallax_child_id;
    /**
     * Alpha falls twice as fast as progress, e.g. progress 0.25 gives alpha 0.5.
     */
    public static final float ALPHA_SPEED_COEFFICIENT = 2f;
    private final Context context;
    /**
     * Serves both as the parallax range and as the height that the target's bounce translation is
     * computed from.
     */
    private final int scrollHeight;
    private final FlingDistanceHelper flingDistanceHelper;
    /**
     * Negated to give the scroller's lowest Y during a fling, which bounds how far past the top a
     * fling may travel.
     */
    private final int scaleHeight;

    /**
     * True while fling steps are running, so onStopNestedScroll leaves the bounce-back to
     * onNestedFlingStop.
     */
    private boolean flinging;
    /**
     * Accumulated overscroll in pixels, with 0 meaning at rest; onNestedPreScroll resets a
     * negative value to 0.
     */
    private int offset;
    private ScrollerCompat scroller;
    private FlingRunnable flingRunnable;
    private ValueAnimator offsetAnimator;
    /**
     * Views are held weakly, and any that have been collected are skipped when scaling and
     * translating.
     */
    private Map<String, WeakReference<View>> childViews = new HashMap<>();

    public ParallaxBounceBehavior(Context context, int scrollHeight, int scaleHeight) {
        this.scrollHeight = scrollHeight;
        this.scaleHeight = scaleHeight;
        this.context = context;
        flingDistanceHelper = new FlingDistanceHelper(context);
    }

    public ParallaxBounceBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        flingDistanceHelper = new FlingDistanceHelper(context);
        // Both dimensions fall back to 0 when the attribute is not set.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ParallaxBounceBehavior);
        scrollHeight = ta.getDimensionPixelSize(R.styleable.ParallaxBounceBehavior_behavior_scroll_height, 0);
        scaleHeight = ta.getDimensionPixelSize(R.styleable.ParallaxBounceBehavior_behavior_scale_height, 0);
        ta.recycle();
    }

    private void cancelAnimation() {
        if (offsetAnimator != null && offsetAnimator.isRunning()) {
            offsetAnimator.cancel();
        }
    }

    private void scaleChildren(float scale) {
        for (Map.Entry<String, WeakReference<View>> item : childViews.entrySet()) {
            final View view = item.getValue().get();
            if (view != null) {
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        }
    }

    private static void applyParallaxTransform(int dy, int scrollHeight, View child) {
        // Progress comes from MathUtil for half of dy over the range 0 to scrollHeight. The child
        // then moves up by that fraction of its measured height.
        final float progress = MathUtil.progressForceCutBorder(0, scrollHeight, (dy / 2f));
        final float translation = -child.getMeasuredHeight() * progress;
        child.setTranslationY(translation);
        child.setAlpha(1.0f - progress * ALPHA_SPEED_COEFFICIENT);
    }

    /**
     * Clears the flinging flag and removes the pending step from the child's queue; the scroller
     * itself is not aborted.
     */
    private void stopFling(V child) {
        flinging = false;

        if (flingRunnable != null) {
            child.removeCallbacks(flingRunnable);
            flingRunnable = null;
        }
    }

    private void scaleView(View view, float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
        scaleChildren(scale);
    }

    /**
     * Any running animator is cancelled first so that only one animator writes offset. The new one
     * runs from the current offset to 0 over 400 ms with deceleration, storing each value back in
     * offset and reapplying the bounce, so offset reads 0 when it ends.
     */
    private void startBounceAnimation(View child, View scrollingView) {
        cancelAnimation();

        offsetAnimator = ValueAnimator.ofInt(offset, 0);
        offsetAnimator.setDuration(400).setInterpolator(new DecelerateInterpolator());
        offsetAnimator.addUpdateListener(animation -> {
            offset = (int) animation.getAnimatedValue();
            applyBounce(child, scrollingView, offset);
        });

        offsetAnimator.start();
    }

    private void applyBounce(View child, View scrollingView, int offset) {
        // Scale is MathUtil.log of the offset with 4000, plus 0.7. Any result below 1, or NaN, is
        // replaced by 1, so the bounce can only enlarge the child.
        final float scale = (float) MathUtil.log(offset, 4000) + 0.7f;
        float validScaler = scale >= 1f && !Float.isNaN(scale) ? scale : 1f;

        final int scrollViewHeight = scrollHeight;
        scaleView(child, validScaler);
        // The target moves down by half the height the scale adds, e.g. scrollHeight 400 at scale
        // 1.2 gives (480 - 400) / 2 = 40 px.
        translateView(scrollingView, (((scrollViewHeight * validScaler) - scrollViewHeight) / 2));
    }

    private void translateChildren(float translation) {
        for (Map.Entry<String, WeakReference<View>> item : childViews.entrySet()) {
            final View view = item.getValue().get();
            if (view != null) {
                // Registered views get the negated amount, e.g. -40 while the target moves down
                // 40.
                view.setTranslationY(-translation);
            }
        }
    }

    private void translateView(View view, float translation) {
        // The absolute value is used, so the target never moves upward here.
        float translate = Math.abs(translation);
        view.setTranslationY(translate);
        translateChildren(translate);
    }

    /**
     * Registers a view to be scaled and counter-translated with the bounce. The key is its String
     * tag under CHILD_ID or, with no tag, its hash code as a string. A tag that is not a String
     * makes the cast throw ClassCastException.
     */
    public void addChild(View child) {
        Object tag = child.getTag(CHILD_ID);
        if (tag == null) {
            this.childViews.put(String.valueOf(child.hashCode()), new WeakReference<>(child));
        } else {
            this.childViews.put((String) tag, new WeakReference<>(child));
        }
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, boolean consumed) {
        final int currentScrollY = target.getScrollY();
        final int flingDistance = (int) flingDistanceHelper.getSplineFlingDistance(velocityY);
        final int scrollTo = currentScrollY + flingDistance;
        // An existing overscroll counts as a negative start position, e.g. scroll 0 with offset 50
        // starts at -50. The Y bounds run from -scaleHeight to the current scroll plus the
        // projected distance.
        final int scrollFrom = currentScrollY - offset;
        stopFling(child);

        if (scroller == null) scroller = ScrollerCompat.create(context);

        scroller.fling(0, scrollFrom, 0, Math.round(velocityY), 0, 0, -scaleHeight,
                scrollTo);
        // The step runnable is posted only if the scroller still has motion left. The base
        // behavior's result is returned, whether or not a fling was posted.
        if (scroller.computeScrollOffset()) {
            flinging = true;
            flingRunnable = new FlingRunnable(scroller, this, child, target);
            ViewCompat.postOnAnimation(child, flingRunnable);
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedFlingRunning(int dy, View target, View child) {
        flinging = true;
        // A step at or below zero adds its size to offset and reapplies the bounce. Parallax is
        // applied on every step.
        if (dy <= 0) {
            offset += Math.abs(dy);
            applyBounce(child, target, offset);
        }

        applyParallaxTransform(dy, scrollHeight, child);
    }

    @Override
    public void onNestedFlingStop(int dy, View target, View child) {
        flinging = false;
        // The end of a fling always starts the bounce-back.
        startBounceAnimation(child, target);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
        // A new scroll stops any fling and the bounce-back animation.
        stopFling(child);
        cancelAnimation();
        if (offset < 0) {
            offset = 0;
        }

        // While overscrolled, upward scroll is first taken out of offset, e.g. offset 30 and dy 50
        // leave offset -20 and consume 30, so the target scrolls only the remaining 20.
        if (offset > 0 && dy > 0) {
            offset -= dy;
            if (offset > 0) {
                consumed[1] = dy;
            } else {
                consumed[1] = dy + offset;
            }
            applyBounce(child, target, offset);
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        final int scrollY = target.getScrollY();
        // Parallax follows the target's scroll position only at or above 0.
        if (scrollY >= 0) {
            applyParallaxTransform(scrollY, scrollHeight, child);
        }
        // The bounce grows only while the target sits at its top and the leftover scroll is not
        // upward, e.g. a leftover dy of -25 adds 25 to offset.
        if (!(dyUnconsumed > 0) && scrollY <= 0) {

            offset += Math.abs(dyUnconsumed);
            applyBounce(child, target, offset);
        }

    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        // Accepts only vertical nested scrolls, and only when the target is at least as tall as
        // the coordinator.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0 && coordinatorLayout.getHeight() - target.getHeight() <= 0;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
        // The bounce-back starts here only while no fling is running; a fling starts it when it stops.
        if (!flinging) {
            startBounceAnimation(child, target);
        }
    }

}
