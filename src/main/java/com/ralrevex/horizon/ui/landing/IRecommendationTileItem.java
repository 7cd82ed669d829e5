/*
 * Read-only values for a recommended tile: its name, provider, an optional date and three image
 * sources. It also carries progress, an episode count, a third text line and flags for adult,
 * available, linear, listing, locked, series and watched.
 */
package com.ralrevex.horizon.ui.landing;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.viewmodel.tile.ITileTextLine;

/**
 * A tile of a recommended title.
 */
public interface IRecommendationTileItem {

    String getName();

    String getProvider();

    @Nullable
    Long getDate();

    String getEpisodePoster();

    int getEpisodesCount();

    String getImageUrlPortrait();

    String getShowPoster();

    int getProgressPercent();

    ITileTextLine getThirdLine();

    boolean isAdult();

    boolean isAvailable();

    boolean isLinear();

    boolean isListing();

    boolean isLocked();

    boolean isSeries();

    boolean isWatched();
}
