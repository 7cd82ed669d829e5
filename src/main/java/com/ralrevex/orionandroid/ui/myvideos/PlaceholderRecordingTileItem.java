/*
 * A fixed tile item that carries only the first-line text and the box-only flag given to its
 * constructor. Every URL and the second line are null, and times, progress and status are 0. It
 * always reports adult, available, locked and series, never watched.
 */
package com.ralrevex.orionandroid.ui.myvideos;

import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.landing.INdvrRecordingTileItem;
import com.ralrevex.horizon.ui.landing.ITileLine;
import com.ralrevex.horizon.ui.landing.TileLine;

final class PlaceholderRecordingTileItem implements INdvrRecordingTileItem {
    private final String firstLine;
    private final boolean boxOnly;

    /**
     * Both values are stored as given, null first line included, and no other getter depends on
     * them.
     */
    PlaceholderRecordingTileItem(String firstLine, boolean boxOnly) {
        this.firstLine = firstLine;
        this.boxOnly = boxOnly;
    }

    @Override
    public String getBoxCoverUrl() {
        return null;
    }

    @Override
    public String getEpisodePoster() {
        return null;
    }

    @Override
    public long getExpirationTime() {
        return 0;
    }

    @Override
    public String getFirstLine() {
        return firstLine;
    }

    @Nullable
    @Override
    public String getImageUrlPortrait() {
        return null;
    }

    @Override
    public int getProgressPercent() {
        return 0;
    }

    @Override
    public String getSeasonPosterUrl() {
        return null;
    }

    @Override
    public String getSecondLine() {
        return null;
    }

    @Override
    public String getShowPoster() {
        return null;
    }

    @Override
    public String getShowPosterUrl() {
        return null;
    }

    @Override
    public long getStartTime() {
        return 0;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public ITileLine getThirdLine() {
        // Builds a new empty TileLine on each call rather than returning a shared instance.
        return TileLine.builder().build();
    }

    @Override
    public boolean isAdult() {
        // These flags are constants, so every placeholder is treated as an adult, locked series no
        // matter what text it carries.
        return true;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isBoxOnly() {
        return boxOnly;
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public boolean isSeries() {
        return true;
    }

    @Override
    public boolean isWatched() {
        return false;
    }
}
