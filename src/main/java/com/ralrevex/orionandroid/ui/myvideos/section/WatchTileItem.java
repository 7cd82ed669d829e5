/*
 * Lets a watchlist entry be drawn by the tile binder through IContinueTileItem. Most getters
 * forward to the wrapped entry; the rest return fixed values or values gated by
 * vpWatchlistAvailable.
 */
package com.ralrevex.orionandroid.ui.myvideos.section;

import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.landing.IContinueTileItem;
import com.ralrevex.orionandroid.viewmodel.watchlist.IWatchListItem;

/**
 * Adapts a watchlist entry to the tile item the binder expects. Progress and the watched state
 * are kept per profile, so they are shown only where the profile watchlist is available.
 */
public class WatchTileItem implements IContinueTileItem {

    private final IWatchListItem watchListItem;
    private final boolean vpWatchlistAvailable;

    public WatchTileItem(IWatchListItem watchListItem, boolean vpWatchlistAvailable) {
        this.watchListItem = watchListItem;
        this.vpWatchlistAvailable = vpWatchlistAvailable;
    }

    @Override
    public String getTitle() {
        return watchListItem.getTitle();
    }

    @Override
    public String getSecondaryTitle() {
        // The show name, when the entry is an episode of it.
        String showName = watchListItem.getShowName();
        // A show name equal to the title is dropped, so the same text is not shown twice.
        return showName != null && !showName.equals(watchListItem.getTitle()) ? showName : null;
    }

    @Nullable
    @Override
    public Long getLatestBroadcastStartTime() {
        // Only replays have a broadcast start time; other entries give null.
        return watchListItem.isReplay() ? watchListItem.getStartTime() : null;
    }

    @Override
    public String getProvider() {
        return watchListItem.getProviderTitle();
    }

    @Override
    public boolean isAvailable() {
        return watchListItem.isAvailable();
    }

    @Override
    public boolean isLocked() {
        // Watchlist tiles are never shown as locked.
        return false;
    }

    @Override
    public boolean isAdult() {
        return watchListItem.isAdult();
    }

    @Override
    public boolean isReplay() {
        return watchListItem.isReplay();
    }

    @Override
    public boolean isSeries() {
        return watchListItem.isSeries();
    }

    @Nullable
    @Override
    public Long getExpirationDate() {
        return watchListItem.getExpirationTime();
    }

    @Override
    public String getSeriesNumber() {
        // No series or episode number is given for watchlist tiles; both getters return null.
        return null;
    }

    @Override
    public String getSeriesEpisodeNumber() {
        return null;
    }

    @Nullable
    @Override
    public String getImageUrlLand() {
        // The logo serves as the landscape image and as both posters.
        return watchListItem.getLogo();
    }

    @Nullable
    @Override
    public String getImageUrlPortrait() {
        return watchListItem.getImageUrlPortrait();
    }

    @Override
    public String getEpisodePoster() {
        return watchListItem.getLogo();
    }

    @Override
    public String getShowPoster() {
        return watchListItem.getLogo();
    }

    @Override
    public int getProgressPercent() {
        // Without the profile watchlist, progress reads 0: an entry at 40 percent reports 0.
        return vpWatchlistAvailable ? watchListItem.getProgressPercent() : 0;
    }

    @Override
    public boolean isWatched() {
        // Without it, no entry counts as watched.
        return vpWatchlistAvailable && watchListItem.isWatched();
    }
}
