/*
 * Keeps the largest width and height measured so far and measures children again only while either
 * value is still zero, so the list can grow but never shrinks between passes. Each non-zero height
 * it reports is also set as the RecyclerView's minimum height.
 */
package com.ralrevex.horizon.ui;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class ChildWrapLayoutManager extends CustomLinearLayoutManager {

    private final RecyclerView recyclerView;

    public ChildWrapLayoutManager(RecyclerView recyclerView, Context context, int i, boolean b) {
        super(context, i, b);
        this.recyclerView = recyclerView;
    }

    @Override
    protected boolean isMeasureFinished() {
        return maxChildWidth == 0 || maxChildHeight == 0;
    }

    @Override
    protected void setMaxChildHeight(int maxChildHeight) {
        // Only a larger value is stored; a pass that yields a smaller size leaves the cached size
        // unchanged.
        if (this.maxChildHeight < maxChildHeight) {
            super.setMaxChildHeight(maxChildHeight);
        }
    }

    @Override
    protected void setMaxChildWidth(int maxChildWidth) {
        if (this.maxChildWidth < maxChildWidth) {
            super.setMaxChildWidth(maxChildWidth);
        }
    }

    @Override
    public void setMeasuredDimension(int widthSize, int heightSize) {
        super.setMeasuredDimension(widthSize, heightSize);
        if (heightSize != 0) {
            recyclerView.setMinimumHeight(heightSize);
        }
    }
}
