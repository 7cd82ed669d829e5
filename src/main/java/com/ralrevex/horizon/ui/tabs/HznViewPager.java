/*
 * Blocks swipe paging until setSwipeable(true) is called. When swipeable is false, both touch
 * hooks return false without calling ViewPager, so child views keep all touches.
 */
package com.ralrevex.horizon.ui.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class HznViewPager extends ViewPager {

    /**
     * Defaults to false, so a new pager ignores swipes. Programmatic page changes still work.
     */
    private boolean swipeable;

    public HznViewPager(Context context) {
        super(context);
    }

    public HznViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeable && super.onTouchEvent(event);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }
}
