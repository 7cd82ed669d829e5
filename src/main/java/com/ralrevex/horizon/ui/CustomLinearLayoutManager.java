/*
 * Measures a linear RecyclerView so that it wraps its children. On the first pass, while no size
 * is cached, it measures every adapter item, sums sizes along the orientation, clamps the total to
 * the parent's spec and caches the result. Every later pass reports the cached size without
 * measuring again.
 */
package com.ralrevex.horizon.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    /**
     * A shared scratch buffer. A position that yields no child keeps the previous position's
     * values, and those are added again.
     */
    private final int childSize[] = new int[2]; //0 - width, 1 - height
    /**
     * Package-visible so the subclass can read them; zero means no size has been cached yet.
     */
    int maxChildWidth;
    int maxChildHeight;

    public CustomLinearLayoutManager(Context context, int i, boolean b) {
        super(context, i, b);
    }

    /**
     * True while nothing has been cached, which is the only case in which onMeasure measures the
     * children.
     */
    boolean isMeasureFinished() {
        return maxChildWidth == 0 && maxChildHeight == 0;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        if (isMeasureFinished()) {

            // Keep result width, height within layout bounds
            final int widthMode = View.MeasureSpec.getMode(widthSpec);
            final int heightMode = View.MeasureSpec.getMode(heightSpec);
            final int width = View.MeasureSpec.getSize(widthSpec);
            final int height = View.MeasureSpec.getSize(heightSpec);

            int resultWidth = 0;
            int resultHeight = 0;

            // Measure all children with unspecified specs
            for (int i = 0; i < getItemCount(); i++) {
                final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
                final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);

                final int[] result = this.childSize;

                if (i < state.getItemCount()) {
                    final View child = recycler.getViewForPosition(i);
                    if (child != null) {
                        final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
                        final int childWidthSpec = ViewGroup.getChildMeasureSpec(
                                widthMeasureSpec,
                                getPaddingLeft() + getPaddingRight(),
                                p.width);
                        final int childHeightSpec = ViewGroup.getChildMeasureSpec(
                                heightMeasureSpec,
                                getPaddingTop() + getPaddingBottom(),
                                p.height);
                        child.measure(childWidthSpec, childHeightSpec);

                        result[0] = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                        result[1] = child.getMeasuredHeight() + p.bottomMargin + p.topMargin;

                        recycler.recycleView(child);
                    }
                }

                // Horizontal lists add widths and keep the tallest height. Vertical lists add
                // heights and take the width of item 0 only. Example: horizontal children of
                // 100x40, 120x50 and 80x30 give 300x50.
                if (getOrientation() == RecyclerView.HORIZONTAL) {
                    resultWidth += result[0];
                    if (result[1] > resultHeight) {
                        resultHeight = result[1];
                    }
                } else {
                    resultHeight += result[1];
                    if (i == 0) {
                        resultWidth = result[0];
                    }
                }
            }

            // If exact sizes, use them, maximum if not
            if (heightMode == View.MeasureSpec.EXACTLY) {
                resultHeight = height;
            } else if (heightMode == View.MeasureSpec.AT_MOST) {
                resultHeight = Math.min(resultHeight, height);
            }
            if (widthMode == View.MeasureSpec.EXACTLY) {
                resultWidth = width;
            } else if (widthMode == View.MeasureSpec.AT_MOST) {
                resultWidth = Math.min(resultWidth, width);
            }

            setMaxChildWidth(resultWidth);
            setMaxChildHeight(resultHeight);
        }

        // Runs on every pass, so later passes report the cached size unchanged.
        setMeasuredDimension(maxChildWidth, maxChildHeight);
    }

    void setMaxChildHeight(int maxChildHeight) {
        this.maxChildHeight = maxChildHeight;
    }

    void setMaxChildWidth(int maxChildWidth) {
        this.maxChildWidth = maxChildWidth;
    }

}
