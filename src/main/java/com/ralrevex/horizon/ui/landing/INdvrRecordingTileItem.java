package com.ralrevex.horizon.ui.landing;

/**
 * A tile of a network recording.
 */
public interface INdvrRecordingTileItem {

    String getFirstLine();

    String getSecondLine();

    ITileLine getThirdLine();

    String getBoxCoverUrl();

    String getEpisodePoster();

    String getImageUrlPortrait();

    String getSeasonPosterUrl();

    String getShowPoster();

    String getShowPosterUrl();

    long getStartTime();

    long getExpirationTime();

    int getProgressPercent();

    /**
     * The recording's state code (1 planned, 2 recording, 3 partially recorded, 4 recorded, -1
     * failed).
     */
    int getStatus();

    boolean isAdult();

    boolean isAvailable();

    /**
     * Only the set-top box can play the recording.
     */
    boolean isBoxOnly();

    boolean isLocked();

    boolean isSeries();

    boolean isWatched();
}
