/*
 * Read-only values for an editorial grid tile: its title, three image sources, a progress value,
 * an episode count and five state flags. Only the portrait image may be null.
 */
package com.ralrevex.horizon.ui.landing;

import androidx.annotation.Nullable;

/**
 * A tile of an editorial grid.
 */
public interface IEditorialGridTileItem {

    String getTitle();

    @Nullable
    String getImageUrlPortrait();

    String getShowPoster();

    String getEpisodePoster();

    boolean isAdult();

    boolean isAvailable();

    boolean isLocked();

    boolean isWatched();

    boolean isSeries();

    int getProgressPercent();

    int getEpisodeCount();
}
