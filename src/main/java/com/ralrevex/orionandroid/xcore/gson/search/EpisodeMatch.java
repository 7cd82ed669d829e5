/*
 * Episode details attached to a search entry: start and end times as nullable Long values, an id,
 * titles, an episode number and a replay flag.
 */
package com.ralrevex.orionandroid.xcore.gson.search;

import java.io.Serializable;

public class EpisodeMatch implements Serializable {

    /**
     * The fields without private are read directly by MoviesAndSeriesEntry and TvProgramEntry in
     * this package. Only isReplayTvAvailable is reached through its getter.
     */
    Long endTime;

    String id;

    private boolean isReplayTvAvailable;

    String secondaryTitle;

    String seriesEpisodeNumber;

    Long startTime;

    String title;

    public Long getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public String getSecondaryTitle() {
        return secondaryTitle;
    }

    public String getSeriesEpisodeNumber() {
        return seriesEpisodeNumber;
    }

    public Long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public boolean isReplayTvAvailable() {
        return isReplayTvAvailable;
    }
}
