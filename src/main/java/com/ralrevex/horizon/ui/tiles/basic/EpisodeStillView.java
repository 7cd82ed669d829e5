package com.ralrevex.horizon.ui.tiles.basic;

import com.ralrevex.horizon.ui.graphics.BitmapRendererView;

/**
 * A tile that shows an episode's still in an image view of its own.
 */
public interface EpisodeStillView {

    BitmapRendererView getEpisodeStill();
}
