/*
 * Extends the Material scrolling-view behavior so the scrolling child's bottom padding follows the
 * app bar. After the base behavior repositions the child, it sets the padding from
 * calculateBottomPadding and requests layout when the value changed. The first dependency it sees
 * is cached as the app bar.
 */
package com.ralrevex.horizon.ui.behaviors.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.ralrevex.ui.util.UiUtil;

public class DefaultAppBarBehaviour extends AppBarLayout.ScrollingViewBehavior {

    private AppBarLayout appBarLayout;

    public DefaultAppBarBehaviour() {
        super();
    }

    public DefaultAppBarBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Example: a total scroll range of 300 with a 60 px status bar at top 0 gives 240, and
     * scrolling the bar up by 100 (top -100) gives 140.
     */
    public static int calculateBottomPadding(AppBarLayout appBarLayout) {
        //end bottom for exiting content and appBarLayout top refers to negative scroll
        return appBarLayout.getTotalScrollRange() - UiUtil.getStatusBarHeight(appBarLayout.getContext()) + appBarLayout.getTop();
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if(appBarLayout == null) {
            // The dependency is cast to AppBarLayout, and only the first one is kept for later
            // calls.
            appBarLayout = (AppBarLayout)dependency;
        }

        boolean result = super.onDependentViewChanged(parent, child, dependency);
        int bottomPadding = calculateBottomPadding(appBarLayout);
        boolean paddingChanged = false;
        // Padding and layout change only when the value differs. The method reports true if either
        // the base behavior or the padding changed.
        if (bottomPadding != child.getPaddingBottom()) {
            paddingChanged = true;
            int startPadding = child.getPaddingLeft();
            int endPadding = child.getPaddingRight();
            child.setPadding(startPadding, child.getPaddingTop(), endPadding, bottomPadding);
            child.requestLayout();
        }

        return result || paddingChanged;
    }
}
