/*
 * Read-only values for a provider tile: title, three image sources, progress, and adult, watched,
 * available and locked flags.
 */
package com.ralrevex.horizon.ui.landing;

/**
 * A provider's tile.
 */
public interface ProviderTileItem {

    String getTitle();

    String getImageUrlPortrait();

    String getShowPoster();

    String getEpisodePoster();

    boolean isAdult();

    boolean isWatched();

    int getProgressPercent();

    boolean isAvailable();

    boolean isLocked();
}
