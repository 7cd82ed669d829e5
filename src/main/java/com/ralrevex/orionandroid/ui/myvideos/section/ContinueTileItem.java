/*
 * Adapts a continue-watching item to the tile item interface used by the tile binder, reading each
 * value from the wrapped item on every call rather than copying it. A few values are fixed instead
 * of delegated: such tiles are never locked or watched and have no show poster.
 */
package com.ralrevex.orionandroid.ui.myvideos.section;

import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.landing.IContinueTileItem;
import com.ralrevex.orionandroid.viewmodel.continuewatching.IContinueWatchingItem;

public class ContinueTileItem implements IContinueTileItem {

    /**
     * Every delegating getter reads this item, so later changes to it show up in the next call.
     */
    private final IContinueWatchingItem continueWatchingItem;

    public ContinueTileItem(IContinueWatchingItem continueWatchingItem) {
        this.continueWatchingItem = continueWatchingItem;
    }

    @Override
    public String getTitle() {
        return continueWatchingItem.getTitle();
    }

    @Override
    public String getSecondaryTitle() {
        return continueWatchingItem.getSecondaryTitle();
    }

    @Override
    public Long getLatestBroadcastStartTime() {
        return continueWatchingItem.getLatestBroadcastStartTime();
    }

    @Override
    public String getProvider() {
        return continueWatchingItem.getProvider();
    }

    @Override
    public boolean isAvailable() {
        return continueWatchingItem.isAvailable();
    }

    @Override
    public boolean isLocked() {
        // Not taken from the wrapped item; a continue tile is always reported as unlocked.
        return false;
    }

    @Override
    public boolean isAdult() {
        return continueWatchingItem.isAdult();
    }

    @Override
    public boolean isReplay() {
        return continueWatchingItem.isReplay();
    }

    @Override
    public boolean isSeries() {
        return continueWatchingItem.isSeries();
    }

    @Override
    public Long getExpirationDate() {
        return continueWatchingItem.getExpirationDate();
    }

    @Override
    public String getSeriesNumber() {
        return continueWatchingItem.getSeriesNumber();
    }

    @Override
    public String getSeriesEpisodeNumber() {
        return continueWatchingItem.getSeriesEpisodeNumber();
    }

    @Nullable @Override public String getImageUrlLand() {
        return continueWatchingItem.getImageUrlLand();
    }

    @Nullable @Override public String getImageUrlPortrait() {
        return continueWatchingItem.getImageUrlPortrait();
    }

    @Override
    public String getEpisodePoster() {
        // The wrapped item's only poster is served as the episode poster, while getShowPoster
        // below returns null.
        return continueWatchingItem.getPoster();
    }

    @Override
    public String getShowPoster() {
        return null;
    }

    @Override
    public int getProgressPercent() {
        return continueWatchingItem.getProgressPercent();
    }

    @Override
    public boolean isWatched() {
        return false;
    }
}
