/*
 * Read-only values for a replay tile: title, provider title, a nullable latest broadcast start,
 * three image sources, progress and four state flags.
 */
package com.ralrevex.horizon.ui.landing;

import androidx.annotation.Nullable;

/**
 * A tile of a replay title.
 */
public interface ReplayTileItem {

    String getTitle();

    String getProviderTitle();

    @Nullable
    Long getLatestBroadcastStartTime();

    String getImageUrlPortrait();

    String getShowPoster();

    String getEpisodePoster();

    int getProgressPercent();

    boolean isWatched();

    boolean isAvailable();

    boolean isLocked();

    boolean isAdult();
}
