package com.ralrevex.horizon.ui.tiles.basic;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A grid tile for grids whose column width is a share of the screen; it behaves as
 * GridBasicTileView, and subclasses give their own layout.
 */
public class GridPercentBasicTileView extends GridBasicTileView {

    public GridPercentBasicTileView(Context context) {
        super(context);
    }

    public GridPercentBasicTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridPercentBasicTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
