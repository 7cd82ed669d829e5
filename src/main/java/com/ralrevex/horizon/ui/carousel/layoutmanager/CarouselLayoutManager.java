package com.ralrevex.horizon.ui.carousel.layoutmanager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A linear layout manager for carousels, whose item nearest the centre is the selected one.
 */
public class CarouselLayoutManager extends LinearLayoutManager {

    public CarouselLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    /**
     * How far the list must scroll (along its orientation) to put the centre of the item nearest
     * the centre exactly there; 0 without items.
     */
    public int getOffsetCenterView() {
        boolean horizontal = getOrientation() == HORIZONTAL;
        int center = horizontal
                ? getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
                : getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        int offset = 0;
        int smallest = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            int childCenter = horizontal
                    ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2
                    : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2;
            int distance = childCenter - center;
            if (Math.abs(distance) < smallest) {
                smallest = Math.abs(distance);
                offset = distance;
            }
        }
        return offset;
    }
}
