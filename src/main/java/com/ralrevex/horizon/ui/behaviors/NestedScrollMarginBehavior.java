/*
 * Places its child directly below an AppBarLayout inside a CoordinatorLayout. The app bar is found
 * among the coordinator's own children or, failing that, among the children of each ancestor in
 * turn. The child's measured height is reduced by the app bar's bottom, and the child is laid out
 * from that bottom edge to the parent's bottom. With no app bar found, measuring is left to the
 * coordinator and the default layout stands.
 */
package com.ralrevex.horizon.ui.behaviors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class NestedScrollMarginBehavior extends CoordinatorLayout.Behavior {

    public NestedScrollMarginBehavior() {
    }

    public NestedScrollMarginBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Searches the coordinator's children first and then the children of each ancestor going up.
     * It returns the first AppBarLayout it meets, or null once an ancestor's parent is not a
     * ViewGroup.
     */
    private static AppBarLayout findAppBarLayout(CoordinatorLayout parent) {
        ViewGroup wrapper = parent;
        for (int i = 0, z = parent.getChildCount(); i < z; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof AppBarLayout) {
                return (AppBarLayout) child;
            }
        }

        while (true) {
            if (!(wrapper.getParent() instanceof ViewGroup)) {
                return null;
            }
            wrapper = (ViewGroup) wrapper.getParent();

            for (int i = 0, z = wrapper.getChildCount(); i < z; i++) {
                View child = wrapper.getChildAt(i);
                if (child instanceof AppBarLayout) {
                    return (AppBarLayout) child;
                }
            }
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // Default layout runs first, so the child still has a position when no app bar is found
        // and the method returns early.
        parent.onLayoutChild(child, layoutDirection);

        AppBarLayout appBarLayout = findAppBarLayout(parent);
        if (appBarLayout == null) {
            return true;
        }
        int bottom = appBarLayout.getBottom();

        // The child spans the parent's full width, from the app bar's bottom down to the parent's
        // height, e.g. an app bar bottom of 168 in a 1920-high parent gives top 168 and bottom
        // 1920.
        child.layout(0, bottom, parent.getWidth(), parent.getHeight());
        return true;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        AppBarLayout appBarLayout = findAppBarLayout(parent);
        if (appBarLayout == null) {
            // Returning false makes CoordinatorLayout measure the child the usual way.
            return false;
        }
        int bottom = appBarLayout.getBottom();
        // The height spec keeps its mode while its size shrinks by the app bar's bottom, e.g. 1920
        // minus 168 gives 1752. heightSpecMode is then reused to hold the rebuilt spec.
        int heightSpecSize = View.MeasureSpec.getSize(parentHeightMeasureSpec);
        int heightSpecMode = View.MeasureSpec.getMode(parentHeightMeasureSpec);
        heightSpecSize -= bottom;
        heightSpecMode = View.MeasureSpec.makeMeasureSpec(heightSpecSize, heightSpecMode);

        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, heightSpecMode, heightUsed);
        return true;
    }

}
