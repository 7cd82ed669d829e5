/*
 * Turns over-scroll at the start edge of a RecyclerView into a change in height of its first
 * child, rather than moving it. The overrides plug into OverScrollBounceEffectDecoratorBase:
 * MotionAttributesVertical decides whether a gesture counts as vertical, and
 * ScaleAnimationAttributes animates height through HeightProperty. After each change, a child
 * implementing IScalableView receives a scale relative to its starting height.
 */
package com.ralrevex.horizon.ui.swim.base;

import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.recycler.abstraction.IScalableView;
import com.ralrevex.horizon.ui.swim.base.adapters.RecyclerViewOverScrollDecorAdapter;

public class ScaleHeaderViewEffectDecorator  extends OverScrollBounceEffectDecoratorBase<RecyclerViewOverScrollDecorAdapter> {


    public ScaleHeaderViewEffectDecorator(RecyclerView view) {
        super(new RecyclerViewOverScrollDecorAdapter(view));
    }

    @Override
    protected AnimationAttributes createAnimationAttributes() {
        return new ScaleAnimationAttributes();
    }

    @Override
    protected MotionAttributes createMotionAttributes() {
        return new MotionAttributesVertical();
    }

    @Override
    protected boolean isEnabledForStart() {
        return true;
    }

    @Override
    protected boolean isEnabledForEnd() {
        return false;
    }

    @Override
    protected void translateView(View v, float offset) {
        // The offset becomes the absolute height in pixels, truncated toward zero, not a
        // displacement.
        v.getLayoutParams().height = (int) offset;
        v.requestLayout();
    }

    @Override
    protected void translateViewAndEvent(View v, float offset, MotionEvent totalMotionEvent) {
        v.getLayoutParams().height = (int) offset;
        v.requestLayout();
        // Shifts the event so its Y equals the new height; for example, Y of 40 with an offset of
        // 120 moves it down by 80.
        totalMotionEvent.offsetLocation(0, offset - totalMotionEvent.getY(0));
    }

    @Override
    protected void onViewTranslated(float offset) {
        View v = getView();
        // The ratio is the current height over the height captured in init; a 200 px header
        // stretched to 300 px gives 1.5.
        float scale = offset / mMotionAttributes.mAbsOffset;
        if (v instanceof IScalableView) {
            ((IScalableView) v).updateScale(scale);
        }
    }

    @Override
    public View getView() {
        // The header is whichever child is attached at index 0, so it changes as the list scrolls.
        return adapter.getView().getChildAt(0);
    }

    static final class HeightProperty extends Property<View, Float> {


        HeightProperty() {
            super(Float.class, "height");
        }

        @Override
        public final Float get(View object) {
            return (float) object.getHeight();
        }

        @Override
        public final void set(View object, Float value) {
            ViewGroup.LayoutParams lp = object.getLayoutParams();
            // Rounds instead of truncating, unlike translateView, so animated heights can differ
            // by one pixel.
            lp.height = Math.round(value);
            object.setLayoutParams(lp);
        }
    }

    static final class ScaleAnimationAttributes extends AnimationAttributes {
        ScaleAnimationAttributes() {
            mProperty = new HeightProperty();
        }
        @Override
        protected final void init(View target) {
            // Both offsets start from the target's height at the time init runs.
            mMaxOffset = mAbsOffset = target.getHeight();
        }
    }

    protected static class MotionAttributesVertical extends MotionAttributes {
        @Override
        public boolean init(View target, MotionEvent motionEvent) {
            final int historySize = motionEvent.getHistorySize();
            // Without a historical sample there is no delta to measure, so the gesture is
            // rejected.
            if (historySize == 0) return false;

            float deltaY = motionEvent.getY(0) - motionEvent.getHistoricalY(0, 0);
            float deltaX = motionEvent.getX(0) - motionEvent.getHistoricalX(0, 0);
            // Equal horizontal and vertical movement still counts as vertical.
            if (Math.abs(deltaX) > Math.abs(deltaY)) return false;

            mAbsOffset = target.getHeight();
            mDeltaOffset = deltaY;
            // Positive deltaY means the finger moved down.
            mIsForward = mDeltaOffset > 0;
            return true;
        }
    }
}
