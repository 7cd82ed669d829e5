package com.ralrevex.horizon.ui.landing;

import androidx.annotation.Nullable;

/**
 * A tile of a title the user has started watching.
 */
public interface IContinueTileItem {

    String getTitle();

    String getSecondaryTitle();

    /**
     * The start of the latest broadcast, for replay; null for on-demand titles.
     */
    @Nullable
    Long getLatestBroadcastStartTime();

    String getProvider();

    boolean isAvailable();

    boolean isLocked();

    boolean isAdult();

    boolean isReplay();

    boolean isSeries();

    @Nullable
    Long getExpirationDate();

    String getSeriesNumber();

    String getSeriesEpisodeNumber();

    @Nullable
    String getImageUrlLand();

    @Nullable
    String getImageUrlPortrait();

    String getEpisodePoster();

    String getShowPoster();

    int getProgressPercent();

    boolean isWatched();
}
