package com.ralrevex.orionandroid.viewmodel.recording.ndvr.model;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.viewmodel.tile.ITileImage;

/**
 * One row of the recordings section: a single recording, or a show or season ("single" or another
 * type) with its most relevant episode.
 */
public interface IDvrRecordingItem {

    @Nullable
    Long getId();

    String getRecordingId();

    String getTitle();

    String getType();

    String getSource();

    String getRecordingState();

    String getLockState();

    @Nullable
    String getChannelTitle();

    long getStartTime();

    long getMostRelevantEpisodeStartTime();

    /** 0 when it has none. */
    long getExpirationTime();

    /** In seconds. */
    int getDuration();

    @Nullable
    Integer getSeasonNumber();

    @Nullable
    Integer getEpisodeNumber();

    int getNumberOfEpisodes();

    String getShowPosterUrl();

    String getSeasonPosterUrl();

    String getEpisodePosterUrl();

    String getImagePortraitUrl();

    String getBoxCoverUrl();

    ITileImage getImage();

    @Nullable
    IBookmark getBookmark();

    boolean isAdult();

    /** An adult recording while the adult section is locked. */
    boolean isPinLocked();

    /** Recorded on the box alone, so it cannot play here. */
    boolean isBoxOnly();

    boolean isAvailable();
}
