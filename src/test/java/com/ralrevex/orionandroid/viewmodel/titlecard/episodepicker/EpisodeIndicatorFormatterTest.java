/*
 * Checks EpisodeIndicatorFormatter with two patterns, one for season and episode and one for the
 * episode alone.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EpisodeIndicatorFormatterTest {

    /**
     * %1$s and %2$s are positional format arguments, so the first pattern takes the season first
     * and the episode second.
     */
    private final EpisodeIndicatorFormatter formatter = new EpisodeIndicatorFormatter("S%1$s E%2$s", "E%1$s");

    @Test
    public void aKnownSeasonShowsBothNumbersAndAnUnknownOneTheEpisodeAlone() {
        assertEquals("S2 E5", formatter.formatSeriesAndEpisodesIndicator(2, 5));
        assertEquals("S2 E0", formatter.formatSeriesAndEpisodesIndicator(2, 0));
        // Season 0 counts as unknown, so the episode-only pattern is used; with episode 0 as well
        // the result is empty.
        assertEquals("E5", formatter.formatSeriesAndEpisodesIndicator(0, 5));
        assertEquals("", formatter.formatSeriesAndEpisodesIndicator(0, 0));
    }

    @Test
    public void theTitleFollowsTheIndicatorAndARecordingWithoutSeasonShowsNone() {
        assertEquals("S1 E3 Pilot", formatter.formatEpisodeIndicator(1L, 3, "Pilot"));
        assertEquals("Pilot", formatter.formatEpisodeIndicator(null, 0, "Pilot"));
        // Integer.MAX_VALUE as a recording's season is expected to drop the season part, leaving
        // "E3" before the title.
        assertEquals("E3 Pilot", formatter.formatNdvrEpisodeIndicator((long) Integer.MAX_VALUE, 3, "Pilot"));
        // A null title leaves only the indicator, with no trailing space.
        assertEquals("S1 E3", formatter.formatNdvrEpisodeIndicator(1L, 3, null));
    }
}
