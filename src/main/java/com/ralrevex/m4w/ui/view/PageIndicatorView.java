/*
 * Draws one dot for each page of the attached pager, centred in the view. setViewPager registers a
 * page listener that redraws the dots on each page change.
 */
package com.ralrevex.m4w.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one a page, the current one filled white and the others grey.
 */
public class PageIndicatorView extends View implements PageIndicatorListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public PageIndicatorView(Context context) {
        super(context);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pager with an adapter is attached.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Dot size and spacing follow the view height. For example, height 30, width 300 and 3
        // pages give a radius of 5 and a step of 20, so startX is (300 - 40) / 2 = 130 and the
        // dots sit at 130, 150 and 170.
        float radius = getHeight() / 6f;
        float step = radius * 4;
        float startX = (getWidth() - step * (count - 1)) / 2f;
        for (int page = 0; page < count; page++) {
            // Opaque white marks the current page; the others are opaque grey.
            paint.setColor(page == viewPager.getCurrentItem() ? 0xFFFFFFFF : 0xFF777777);
            canvas.drawCircle(startX + page * step, getHeight() / 2f, radius, paint);
        }
    }
}
