/*
 * SlidingPaneLayout that restricts when the menu pane can be dragged or dismissed, using two pixel
 * widths read from dimension resources. While closed, a gesture is intercepted only when it starts
 * left of leftOffset; while open, any touch right of menuWidth schedules closePane after DELAY
 * milliseconds and is consumed. Exceptions thrown by the parent's touch handling are logged
 * through CrashSender instead of propagating.
 */
package com.ralrevex.orionandroid.ui.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.CrashSender;
import com.ralrevex.orionandroid.utils.UiUtil;

public class CustomSlidingPaneLayout extends SlidingPaneLayout {

    /**
     * A single shared instance, so removeCallbacks can cancel a pending close before a new one is
     * posted.
     */
    private final Runnable closePaneRunnable = new Runnable() {
        @Override
        public void run() {
            closePane();
        }
    };

    private int leftOffset;
    private int menuWidth;

    public static final long DELAY = 100;

    public CustomSlidingPaneLayout(Context context) {
        super(context);
        readDimens();
    }

    public CustomSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readDimens();
    }

    public CustomSlidingPaneLayout(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        readDimens();
    }

    private void readDimens() {
        leftOffset = UiUtil.dimenToPx(getContext(), R.dimen.LEFT_MENU_OFFSET);
        menuWidth = UiUtil.dimenToPx(getContext(), R.dimen.LEFT_MENU_WIDTH);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        if (isOpen()) {
            // Example: with menuWidth at 300 px, a touch at x=450 on the content beside the open
            // menu replaces any pending close with a new 100 ms one and takes the event from the
            // children.
            if (ev.getX() > menuWidth) {
                removeCallbacks(closePaneRunnable);
                postDelayed(closePaneRunnable, DELAY);
                return true;
            } else {
                return super.onInterceptTouchEvent(ev);
            }
        } else {
            try {
                // A null event, or one at or right of leftOffset, is never intercepted and the
                // parent is not consulted, so only touches starting near the left edge can open
                // the pane.
                return ev != null && ev.getX() < leftOffset && super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                CrashSender.logException(e);
                return false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            CrashSender.logException(e);
            // After a failure the event is still claimed, whereas the closed-pane intercept path
            // returns false.
            return true;
        }
    }

    /**
     * Replaces the edge width read in readDimens; it affects only the intercept check made while
     * the pane is closed.
     */
    public void setOffset(int offset) {
        leftOffset = offset;
    }
}
