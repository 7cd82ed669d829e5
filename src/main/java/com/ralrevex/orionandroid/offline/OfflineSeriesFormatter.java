package com.ralrevex.orionandroid.offline;

import android.content.res.Resources;

import androidx.annotation.StringRes;

import com.ralrevex.orionandroid.extensions.util.StringUtil;

/**
 * Formats an episode's season and episode numbers, for example "S2 E5", or "E5" without a season.
 */
public class OfflineSeriesFormatter {

    private final String seriesFormat;
    private final String noSeasonFormat;

    public OfflineSeriesFormatter(Resources resources, @StringRes int seriesFormat, @StringRes int noSeasonFormat) {
        this.seriesFormat = resources.getString(seriesFormat);
        this.noSeasonFormat = resources.getString(noSeasonFormat);
    }

    /**
     * "" without an episode number.
     */
    public String formatSeriesData(String seasonNumber, String episodeNumber) {
        if (StringUtil.isEmpty(episodeNumber)) {
            return "";
        }
        if (StringUtil.isEmpty(seasonNumber)) {
            return String.format(noSeasonFormat, episodeNumber);
        }
        return String.format(seriesFormat, seasonNumber, episodeNumber);
    }
}
