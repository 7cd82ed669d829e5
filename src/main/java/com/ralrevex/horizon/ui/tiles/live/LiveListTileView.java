/*
 * List variant of the live tile with its own layout and no live image. viewLiveImage is overridden
 * as a no-op, so nothing is requested for list rows.
 */
package com.ralrevex.horizon.ui.tiles.live;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.R;

public class LiveListTileView extends LiveTileView {

    public LiveListTileView(Context context) {
        super(context);
    }

    public LiveListTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveListTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_live_list_tile;
    }

    @Override
    public void viewLiveImage(@Nullable String url, @Nullable String channelId) {
        //Do nothing, this view is expected to be without image
    }


}
