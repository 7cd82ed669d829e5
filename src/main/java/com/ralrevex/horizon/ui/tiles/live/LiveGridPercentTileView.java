/*
 * Live grid tile that keeps all of LiveGridTileView's behaviour, including the live image and the
 * first-draw timing report, and changes only the layout resource it reports.
 */
package com.ralrevex.horizon.ui.tiles.live;

import android.content.Context;
import android.util.AttributeSet;

import com.ralrevex.horizon.ui.R;

public class LiveGridPercentTileView extends LiveGridTileView {

    public LiveGridPercentTileView(Context context) {
        super(context);
    }

    public LiveGridPercentTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveGridPercentTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_live_grid_tile_constrait;
    }
}
