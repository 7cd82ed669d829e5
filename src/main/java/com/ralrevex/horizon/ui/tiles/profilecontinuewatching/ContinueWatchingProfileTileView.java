/*
 * Tile for a continue-watching profile row that builds on BasicTileView's shared fields. It
 * supplies its own layout, decides how many lines the text rows may take, and recolours the watch
 * progress bar when the tile is selected or deselected.
 */
package com.ralrevex.horizon.ui.tiles.profilecontinuewatching;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.tiles.basic.BasicTileView;

public class ContinueWatchingProfileTileView extends BasicTileView {

    public ContinueWatchingProfileTileView(Context context) {
        super(context);
    }

    public ContinueWatchingProfileTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContinueWatchingProfileTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void correctLines() {
        if (mFirstLineExpandable) {
            mFirstLine.setMaxLines(2);
        } else {
            mFirstLine.setMaxLines(1);
        }

        if (mSecondLine.length() == 0) {
            mSecondLine.setVisibility(GONE);
        } else {
            mSecondLine.setVisibility(VISIBLE);
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_profile_continue_watching_tile;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The progress bar may be absent from the layout, so its colour changes only when it
        // exists. Selected tiles use Interaction and unselected tiles use Moonlight.
        if (mWatchProgressBar != null) {
            int fillProgressColor = ContextCompat.getColor(getContext(), selected ? R.color.Interaction : R.color.Moonlight);
            mWatchProgressBar.setFillProgressColor(fillProgressColor);
        }
    }
}
