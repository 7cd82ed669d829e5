/*
 * RecyclerView that claims a touch gesture only once it moves past the touch slop along an axis
 * its layout manager can scroll, and leaves other drags to its parent. It tracks one pointer at a
 * time and switches to any pointer that goes down later. It keeps its own slop in step with
 * setScrollingTouchSlop.
 */
package com.ralrevex.m4w.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.RecyclerView;

public class BetterRecyclerView extends RecyclerView {
    private int touchSlop;
    private int lastTouchX;
    private int lastTouchY;
    /**
     * -1 means no pointer is being tracked yet.
     */
    private int activePointerId = -1;
    public BetterRecyclerView(Context context) {
        this(context, null);
    }

    public BetterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BetterRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final int action =
                MotionEventCompat.getActionMasked(e);
        final int actionIndex = MotionEventCompat.getActionIndex(e);
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            activePointerId = MotionEventCompat.getPointerId(e, 0);
            // Adding 0.5 before the cast rounds non-negative coordinates to the nearest pixel.
            lastTouchX = (int) (e.getX() + 0.5f);
            lastTouchY = (int) (e.getY() + 0.5f);
            return super.onInterceptTouchEvent(e);
        case MotionEvent.ACTION_POINTER_DOWN:
            // A new finger becomes the tracked pointer and resets the start point.
            activePointerId = MotionEventCompat.getPointerId(e, actionIndex);
            lastTouchX = (int) (MotionEventCompat.getX(e, actionIndex) + 0.5f);
            lastTouchY = (int) (MotionEventCompat.getY(e, actionIndex) + 0.5f);
            return super.onInterceptTouchEvent(e);

        case MotionEvent.ACTION_MOVE: {
            final int index = MotionEventCompat.findPointerIndex(e, activePointerId);
            // The tracked pointer is not in this event, so the gesture is not claimed.
            if (index < 0) {
                return false;
            }

            final int x = (int) (MotionEventCompat.getX(e, index) + 0.5f);
            final int y = (int) (MotionEventCompat.getY(e, index) + 0.5f);
            // The slop checks run only before a drag starts; once dragging, RecyclerView's own
            // logic decides.
            if (getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING)
            {
                final int dx = x - lastTouchX;
                final int dy = y - lastTouchY;
                boolean startScroll = false;
                boolean canScrollHorizontal = getLayoutManager().canScrollHorizontally();
                boolean canScrollVertical = getLayoutManager().canScrollVertically();
                // Take a list that scrolls only horizontally, with slop 8: dx 20 and dy 40 fail
                // the dominance test, so the drag is left to the parent. A list that scrolls both
                // ways claims any move past the slop on either axis.
                if (canScrollHorizontal && Math.abs(dx) > touchSlop && ((Math.abs(dx) >= Math.abs(dy)) || canScrollVertical)) {
                    startScroll = true;
                }
                if (canScrollVertical && Math.abs(dy) > touchSlop && ((Math.abs(dy) >= Math.abs(dx)) || canScrollHorizontal)) {
                    startScroll = true;
                }
                // Because of the short-circuit, super sees this move only when a scroll is due.
                return startScroll && super.onInterceptTouchEvent(e);
            }
            return super.onInterceptTouchEvent(e);
        }
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * Left empty so that children cannot stop this view from intercepting.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Other constants leave the current slop unchanged.
        switch(slopConstant) {
        case TOUCH_SLOP_DEFAULT:
            touchSlop = vc.getScaledTouchSlop();
            break;

        case TOUCH_SLOP_PAGING:
            touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
            break;
        }
    }

}
