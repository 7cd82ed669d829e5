/*
 * Clips a FrameLayout's height to a fraction of its measured content height, from closed at 0 to
 * open at 1. setExpanded and its shortcuts either jump straight to the end value or run a
 * ValueAnimator whose frames go through setExpansion. setExpansion sets the state and visibility,
 * requests layout and tells the listener. At most one animator runs, because a new change cancels
 * the old one. isExpanded goes by the state, so it reflects the target as soon as an animation
 * starts.
 */
package com.ralrevex.horizon.ui.expandable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * A layout that opens and closes vertically over its content: it takes the content's height times
 * its expansion (0 closed, 1 open), animated. It starts closed.
 */
public class ExpandableLayout extends FrameLayout {

    /**
     * In milliseconds, the unit of ValueAnimator.setDuration.
     */
    private static final int DEFAULT_DURATION = 300;

    private float expansion;
    @IExpandableViewState
    private int state = IExpandableViewState.COLLAPSED;
    @Nullable
    private ValueAnimator animator;
    @Nullable
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        // Children are measured at full size first, then only the height is scaled: 200 px of
        // content at expansion 0.25 measures 50 px.
        setMeasuredDimension(getMeasuredWidth(), Math.round(height * expansion));
    }

    public boolean isExpanded() {
        // EXPANDING counts as expanded, so toggle during an opening animation collapses, and
        // expand() then does nothing.
        return state == IExpandableViewState.EXPANDING || state == IExpandableViewState.EXPANDED;
    }

    @IExpandableViewState
    public int getState() {
        return state;
    }

    public float getExpansion() {
        return expansion;
    }

    public void expand() {
        setExpanded(true, true);
    }

    public void expand(boolean animate) {
        setExpanded(true, animate);
    }

    public void collapse() {
        setExpanded(false, true);
    }

    public void collapse(boolean animate) {
        setExpanded(false, animate);
    }

    public void toggle() {
        setExpanded(!isExpanded(), true);
    }

    public void setExpanded(boolean expand, boolean animate) {
        // A change already reached or under way is ignored, so a repeated expand() does not
        // restart the animation.
        if (expand == isExpanded()) {
            return;
        }
        float target = expand ? 1 : 0;
        if (animate) {
            animateTo(target);
        } else {
            // Cancelled first, or its next frame would overwrite the value jumped to.
            if (animator != null) {
                animator.cancel();
            }
            setExpansion(target);
        }
    }

    public void setOnExpansionUpdateListener(@Nullable OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Sets how far the layout is open; values between 0 and 1 count as moving towards the side the
     * last change went to.
     */
    public void setExpansion(float expansion) {
        // An unchanged value returns before the state, visibility or listener are touched.
        if (this.expansion == expansion) {
            return;
        }
        float delta = expansion - this.expansion;
        if (expansion == 0) {
            state = IExpandableViewState.COLLAPSED;
        } else if (expansion == 1) {
            state = IExpandableViewState.EXPANDED;
        } else if (delta < 0) {
            state = IExpandableViewState.COLLAPSING;
        } else {
            state = IExpandableViewState.EXPANDING;
        }
        // GONE only at exactly 0; any other value keeps the layout visible.
        setVisibility(state == IExpandableViewState.COLLAPSED ? GONE : VISIBLE);
        this.expansion = expansion;
        requestLayout();
        if (listener != null) {
            listener.onExpansionUpdate(expansion, state);
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(expansion, target);
        valueAnimator.setInterpolator(new SmoothStepInterpolator());
        valueAnimator.setDuration(DEFAULT_DURATION);
        valueAnimator.addUpdateListener(animation -> setExpansion((float) animation.getAnimatedValue()));
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the field only if it still holds this animator, so an old animator's end
                // never drops a newer one.
                if (animator == valueAnimator) {
                    animator = null;
                }
            }
        });
        // Set here because the animator starts from the current expansion, which setExpansion
        // ignores as unchanged, so the state would otherwise change only once the value moves.
        state = target == 1 ? IExpandableViewState.EXPANDING : IExpandableViewState.COLLAPSING;
        animator = valueAnimator;
        valueAnimator.start();
    }

    public interface OnExpansionUpdateListener {
        /**
         * state is one of IExpandableViewState.
         */
        void onExpansionUpdate(float expansionFraction, @IExpandableViewState int state);
    }

    /**
     * Eases in and out (3t² - 2t³), sampled.
     */
    static final class SmoothStepInterpolator extends SampledInterpolator {
        SmoothStepInterpolator() {
            super(samples(21));
        }

        private static float[] samples(int count) {
            float[] values = new float[count];
            for (int i = 0; i < count; i++) {
                // Gives 21 samples at t = 0, 0.05, ... 1; e.g. t = 0.25 gives 0.0625 × 2.5 =
                // 0.15625.
                float t = i / (float) (count - 1);
                values[i] = t * t * (3 - 2 * t);
            }
            return values;
        }
    }
}
