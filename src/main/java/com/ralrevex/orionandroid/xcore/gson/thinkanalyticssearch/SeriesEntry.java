/*
 * Serializable holder for the series, season and episode details of a search result, filled by
 * Gson. Episode and season numbers are parsed as ints and become 0 when absent, which looks the
 * same as a real zero. The episode-title count, the season count and every other value stay
 * strings and become null when absent.
 */
package com.ralrevex.orionandroid.xcore.gson.thinkanalyticssearch;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SeriesEntry implements Serializable {

    @SerializedName("episodeName")
    private String episodeName;

    @SerializedName("episodeNumber")
    private int episodeNumber;

    @SerializedName("numberOfEpisodeTitles")
    private String numberOfEpisodeTitles;

    @SerializedName("parentSeriesId")
    private String parentSeriesId;

    @SerializedName("seasonCount")
    private String seasonCount;

    @SerializedName("seasonName")
    private String seasonName;

    @SerializedName("seasonNumber")
    private int seasonNumber;

    /**
     * It has no SerializedName, but Gson's default naming uses the field name, so it still binds
     * to the seriesId key.
     */
    private String seriesId;

    @SerializedName("seriesName")
    private String seriesName;

    @SerializedName("seriesType")
    private String seriesType;

    public String getEpisodeName() {
        return episodeName;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public String getNumberOfEpisodeTitles() {
        return numberOfEpisodeTitles;
    }

    public String getParentSeriesId() {
        return parentSeriesId;
    }

    public String getSeasonCount() {
        return seasonCount;
    }

    public String getSeasonName() {
        return seasonName;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getSeriesType() {
        return seriesType;
    }

}
