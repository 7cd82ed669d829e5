package com.ralrevex.horizon.ui.swim.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.ralrevex.horizon.ui.swim.base.adapters.RecyclerViewOverScrollDecorAdapter;

/**
 * Drags a view beyond its rest offset while the list is pulled past its start (or end), and lets
 * it spring back on release. Subclasses say what moves and how (translateView), which ends take
 * part, and hear every offset (onViewTranslated).
 *
 * @param <A> the list's adapter, which tells where the list is scrolled to
 */
public abstract class OverScrollBounceEffectDecoratorBase<A extends RecyclerViewOverScrollDecorAdapter>
        implements View.OnTouchListener {

    /**
     * The view follows the finger at a third of its speed.
     */
    private static final float DRAG_RATIO = 3f;
    private static final long BOUNCE_BACK_DURATION_MS = 300;

    protected final A adapter;
    protected final MotionAttributes mMotionAttributes;
    private final AnimationAttributes animationAttributes;

    private boolean overScrolling;
    /**
     * The offset at which the view rests, taken when the over-scroll began.
     */
    private float restOffset;
    private float currentOffset;
    private float lastY;
    private boolean overScrollForward;
    private ObjectAnimator bounceAnimator;

    protected OverScrollBounceEffectDecoratorBase(A adapter) {
        this.adapter = adapter;
        mMotionAttributes = createMotionAttributes();
        animationAttributes = createAnimationAttributes();
        adapter.getView().setOnTouchListener(this);
    }

    protected abstract AnimationAttributes createAnimationAttributes();

    protected abstract MotionAttributes createMotionAttributes();

    protected abstract boolean isEnabledForStart();

    protected abstract boolean isEnabledForEnd();

    protected abstract void translateView(View v, float offset);

    protected abstract void translateViewAndEvent(View v, float offset, MotionEvent totalMotionEvent);

    protected abstract void onViewTranslated(float offset);

    public abstract View getView();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View target = getView();
        if (target == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                return overScrolling ? onOverScrollMove(target, event) : maybeStartOverScroll(target, event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (overScrolling) {
                    overScrolling = false;
                    bounceBack(target);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean maybeStartOverScroll(View target, MotionEvent event) {
        if (!mMotionAttributes.init(target, event)) {
            return false;
        }
        boolean pastStart = adapter.isInAbsoluteStart() && mMotionAttributes.mIsForward && isEnabledForStart();
        boolean pastEnd = adapter.isInAbsoluteEnd() && !mMotionAttributes.mIsForward && isEnabledForEnd();
        if (!pastStart && !pastEnd) {
            return false;
        }
        overScrolling = true;
        overScrollForward = mMotionAttributes.mIsForward;
        if (bounceAnimator != null && bounceAnimator.isRunning()) {
            bounceAnimator.cancel();
        } else {
            restOffset = mMotionAttributes.mAbsOffset;
        }
        currentOffset = mMotionAttributes.mAbsOffset;
        lastY = event.getY(0);
        return onOverScrollMove(target, event);
    }

    private boolean onOverScrollMove(View target, MotionEvent event) {
        float y = event.getY(0);
        float offset = currentOffset + (y - lastY) / DRAG_RATIO;
        lastY = y;
        if (overScrollForward ? offset <= restOffset : offset >= restOffset) {
            // Back at rest: the list scrolls again from here.
            overScrolling = false;
            currentOffset = restOffset;
            translateViewAndEvent(target, restOffset, event);
            onViewTranslated(restOffset);
            return false;
        }
        currentOffset = offset;
        translateView(target, offset);
        onViewTranslated(offset);
        return true;
    }

    private void bounceBack(View target) {
        animationAttributes.init(target);
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, animationAttributes.mProperty,
                Math.min(animationAttributes.mAbsOffset, animationAttributes.mMaxOffset), restOffset);
        animator.setDuration(BOUNCE_BACK_DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> onViewTranslated((Float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                currentOffset = restOffset;
            }
        });
        bounceAnimator = animator;
        animator.start();
    }

    /**
     * What the spring-back animates: the property, and the offset it starts from.
     */
    protected abstract static class AnimationAttributes {
        protected Property<View, Float> mProperty;
        protected float mAbsOffset;
        protected float mMaxOffset;

        protected abstract void init(View target);
    }

    /**
     * What a move tells: the view's offset, the move's size and whether it pulls forward (away
     * from the list's start).
     */
    protected abstract static class MotionAttributes {
        protected float mAbsOffset;
        protected float mDeltaOffset;
        protected boolean mIsForward;

        /**
         * @return false where the move cannot be read (no earlier sample, or not along the list)
         */
        public abstract boolean init(View target, MotionEvent motionEvent);
    }
}
