/*
 * Reports a finger lift that lands on the right compound drawable of a TextView through
 * onDrawableClick. Other touches, and lifts when that drawable is absent, are not consumed.
 */
package com.ralrevex.horizon.ui.listeners;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listener of a {@link TextView} that reports taps on one of its compound drawables.
 */
public abstract class DrawableClickListener implements View.OnTouchListener {

    /**
     * The right drawable's index in the left, top, right, bottom array that getCompoundDrawables
     * returns.
     */
    private static final int DRAWABLE_RIGHT = 2;

    private final TextView view;
    private final int drawableIndex;

    protected DrawableClickListener(TextView view, int drawableIndex) {
        this.view = view;
        this.drawableIndex = drawableIndex;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        Drawable drawable = view.getCompoundDrawables()[drawableIndex];
        if (drawable == null) {
            return false;
        }
        int width = drawable.getBounds().width();
        float x = event.getX();
        // Only the right drawable is hit-tested: x must lie within the drawable's width left of
        // the right padding. With view width 200, padding 16 and drawable width 48, any x from 136
        // hits.
        boolean hit = drawableIndex == DRAWABLE_RIGHT
                && x >= view.getWidth() - view.getPaddingRight() - width;
        // onDrawableClick runs only on a hit, and its result decides whether the touch is
        // consumed.
        return hit && onDrawableClick();
    }

    /**
     * @return true when the tap is consumed.
     */
    public abstract boolean onDrawableClick();

    public abstract static class RightDrawableClickListener extends DrawableClickListener {
        public RightDrawableClickListener(TextView view) {
            super(view, DRAWABLE_RIGHT);
        }
    }
}
