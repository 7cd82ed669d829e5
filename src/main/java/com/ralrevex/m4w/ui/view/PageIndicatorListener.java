package com.ralrevex.m4w.ui.view;

import androidx.viewpager.widget.ViewPager;

/**
 * A view that shows which page of a pager is current.
 */
public interface PageIndicatorListener {
    void setViewPager(ViewPager viewPager);
}
