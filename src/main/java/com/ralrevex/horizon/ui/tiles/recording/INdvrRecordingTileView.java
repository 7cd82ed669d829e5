package com.ralrevex.horizon.ui.tiles.recording;

import android.graphics.drawable.Drawable;

import com.ralrevex.horizon.ui.tiles.basic.IBasicTileView;

/**
 * A network recording's tile: a stack of as many posters as the recording groups.
 */
public interface INdvrRecordingTileView extends IBasicTileView {

    void setImagesCount(int count);

    void showLockIcon(Drawable lockIcon);
}
