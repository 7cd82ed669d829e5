package com.ralrevex.orionandroid.viewmodel.recording;

import androidx.annotation.Nullable;

/**
 * One episode row of a show's recordings, grouped by season, with its texts ready to show.
 */
public interface IGroupedRecordingItem {

    String getTitle();

    @Nullable
    String getChannelTitle();

    String getRecordingState();

    Integer getSeasonNumber();

    @Nullable
    Integer getEpisodeNumber();

    String getSeasonTitleFormatted();

    @Nullable
    String getAiringDateFormatted();

    @Nullable
    String getDurationFormatted();

    long getExpirationTime();

    @Nullable
    String getBackgroundUrl();

    boolean isAdult();

    boolean isPinLocked();

    boolean isAvailable();

    boolean isBoxOnly();

    boolean isPlaybackAvailable();
}
