package com.ralrevex.horizon.ui.landing;

import com.ralrevex.orionandroid.viewmodel.tile.ITileTextLine;

/**
 * A tile of an on-demand title: its name and two more lines.
 */
public interface VodTileItem {

    String getName();

    ITileTextLine getSecondLine();

    ITileTextLine getThirdLine();

    String getImageUrlPortrait();

    String getShowPoster();

    String getEpisodePoster();

    int getProgressPercent();

    boolean isWatched();

    boolean isAvailable();

    boolean isLocked();

    boolean isAdult();
}
