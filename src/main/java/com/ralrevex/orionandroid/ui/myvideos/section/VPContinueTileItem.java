/*
 * Adapts a saved item to the continue tile interface by forwarding each getter to the wrapped
 * item, so saved items can be drawn with the continue-tile binding. Two values are fixed rather
 * than forwarded: the tile is never locked and has no show poster. The wrapped item is held as
 * given and read on every call, so the tile reflects the item's current state.
 */
package com.ralrevex.orionandroid.ui.myvideos.section;

import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.landing.IContinueTileItem;
import com.ralrevex.orionandroid.model.yourstuff.ISavedModel;

public class VPContinueTileItem implements IContinueTileItem {
    private final ISavedModel.ISavedItem savedItem;

    public VPContinueTileItem(ISavedModel.ISavedItem savedItem) {
        this.savedItem = savedItem;
    }

    @Override
    public String getEpisodePoster() {
        // The episode poster is the saved item's poster url.
        return savedItem.getPosterUrl();
    }

    @Override
    public boolean isLocked() {
        return  false;
    }

    @Override
    public boolean isWatched() {
        return savedItem.isWatched();
    }

    @Override
    public int getProgressPercent() {
        // Progress is passed through unchanged, with no clamping to a range.
        return savedItem.getProgress();
    }

    @Override
    public boolean isReplay() {
        return savedItem.isReplay();
    }

    @Override
    public String getSeriesNumber() {
        return savedItem.getSeriesNumber();
    }

    @Override
    public Long getExpirationDate() {
        return savedItem.getExpirationDate();
    }

    @Override
    public String getSecondaryTitle() {
        return savedItem.getSecondaryTitle();
    }

    @Override
    public String getShowPoster() {
        // Always null; the posters this tile offers come from the episode poster and the land and
        // portrait image urls.
        return null;
    }

    @Override
    public boolean isAvailable() {
        return savedItem.isAvailable();
    }

    @Override
    public String getProvider() {
        return savedItem.getProviderTitle();
    }

    @Override
    public boolean isAdult() {
        return savedItem.isAdult();
    }

    @Override
    public String getTitle() {
        return savedItem.getTitle();
    }

    @Override
    public boolean isSeries() {
        return savedItem.isSeries();
    }

    @Override
    public Long getLatestBroadcastStartTime() {
        return savedItem.getLatestBroadcastStartTime();
    }

    @Override
    public String getSeriesEpisodeNumber() {
        return savedItem.getSeriesEpisodeNumber();
    }

    @Nullable
    @Override
    public String getImageUrlLand() {
        return savedItem.getImageUrlLand();
    }

    @Nullable
    @Override
    public String getImageUrlPortrait() {
        return savedItem.getImageUrlPortrait();
    }
}
