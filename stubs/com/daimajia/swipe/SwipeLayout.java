/*
 * Stand-in for the swipe library's SwipeLayout (com.daimajia.swipe), which no registry serves: a
 * row whose last child (the surface) is dragged left to show the child beneath it (its actions),
 * dragged with androidx's ViewDragHelper; it settles open or closed and tells its listeners.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private final List<SimpleSwipeListener> listeners = new ArrayList<>();
    private boolean swipeEnabled = true;
    private boolean open;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    /**
     * Only a leftward drag of the last child over the first is handled, and attrs reach
     * FrameLayout alone; the library's SwipeLayout also reads a drag edge and a show mode from its
     * attributes.
     */
    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return swipeEnabled && child == getSurfaceView();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(-getDragDistance(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getDragDistance();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                boolean toOpen = xvel < 0 || (xvel == 0 && -releasedChild.getLeft() > getDragDistance() / 2);
                dragHelper.settleCapturedViewAt(toOpen ? -getDragDistance() : 0, releasedChild.getTop());
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
                // Listeners hear onOpen or onClose at release, before the settle animation ends;
                // the library's SwipeLayout reports them once the surface reaches its end, and it
                // also has onStartOpen, onUpdate and onHandRelease, which nothing calls here.
                setOpen(toOpen);
            }
        });
    }

    public void addSwipeListener(SimpleSwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SimpleSwipeListener listener) {
        listeners.remove(listener);
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public boolean isOpen() {
        return open;
    }

    public void open(boolean smooth) {
        moveSurface(-getDragDistance(), smooth);
        setOpen(true);
    }

    public void close(boolean smooth) {
        moveSurface(0, smooth);
        setOpen(false);
    }

    private void moveSurface(int left, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (smooth && dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragHelper.abort();
            surface.offsetLeftAndRight(left - surface.getLeft());
        }
    }

    private void setOpen(boolean open) {
        if (this.open == open) {
            return;
        }
        this.open = open;
        for (SimpleSwipeListener listener : new ArrayList<>(listeners)) {
            if (open) {
                listener.onOpen(this);
            } else {
                listener.onClose(this);
            }
        }
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int getDragDistance() {
        return getChildCount() > 1 ? getChildAt(0).getMeasuredWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (surface != null && open) {
            surface.offsetLeftAndRight(-getDragDistance() - surface.getLeft());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeEnabled && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            dragHelper.processTouchEvent(event);
        }
        // super still sees the touch, so a click listener on the layout itself keeps working
        return super.onTouchEvent(event) || swipeEnabled;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
