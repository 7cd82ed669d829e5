package com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.extensions.util.StringUtil;

/**
 * Formats an episode's place in its series, such as "S2 E5", from two strings: the season's, either a
 * format of season and episode (season as %1$s, episode as %2$s) or a plain label that the season
 * number follows (the title card's "S"), and the format of an episode alone (%1$s).
 * Numbers of 0 or less count as unknown.
 */
public final class EpisodeIndicatorFormatter {

    private final String seasonAndEpisodeFormat;
    private final String episodeFormat;

    public EpisodeIndicatorFormatter(String seasonAndEpisodeFormat, String episodeFormat) {
        this.seasonAndEpisodeFormat = seasonAndEpisodeFormat;
        this.episodeFormat = episodeFormat;
    }

    /**
     * A known season is shown with the episode number as it is; without a season only a known
     * episode is shown; with neither the result is "".
     */
    public String formatSeriesAndEpisodesIndicator(long season, long episode) {
        if (season > 0) {
            return seasonAndEpisodeFormat.contains("%") ? String.format(seasonAndEpisodeFormat, season, episode)
                    : seasonAndEpisodeFormat + season + " " + String.format(episodeFormat, episode);
        }
        return episode > 0 ? String.format(episodeFormat, episode) : "";
    }

    /**
     * The indicator followed by the episode's title, either part left out when empty.
     */
    public String formatEpisodeIndicator(@Nullable Long seriesNumber, long episodeNumber, @Nullable String title) {
        return join(formatSeriesAndEpisodesIndicator(seriesNumber == null ? 0 : seriesNumber, episodeNumber), title);
    }

    /**
     * As formatEpisodeIndicator; a recording without a season stores Integer.MAX_VALUE, which
     * counts as unknown.
     */
    public String formatNdvrEpisodeIndicator(@Nullable Long seriesNumber, long episodeNumber, @Nullable String secondaryTitle) {
        boolean noSeason = seriesNumber == null || seriesNumber == Integer.MAX_VALUE;
        return join(formatSeriesAndEpisodesIndicator(noSeason ? 0 : seriesNumber, episodeNumber), secondaryTitle);
    }

    private static String join(String indicator, @Nullable String title) {
        if (StringUtil.isEmpty(title)) {
            return indicator;
        }
        return indicator.isEmpty() ? title : indicator + " " + title;
    }
}
