package com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

public class EpisodesTest {

    @Test
    public void anEpisodeFoundByIdsComparesAsOneOnlyToTheEpisodeWithThoseIds() {
        Episode listing = Episode.getEpisodeWithIds(null, "l1");
        Comparable<IEpisode> selected = Episode.getEpisodeWithIds("m1", null);

        assertEquals(1, selected.compareTo(Episode.getEpisodeWithIds("m1", "l2")));
        assertEquals(-1, selected.compareTo(listing));
        assertEquals(1, Episode.getEpisodeWithIds(null, "l1").compareTo(listing));
    }

    @Test
    public void alternativeProvidersAreRecordingsWhenTheyHaveARecordingId() {
        List<IAlternativeProvidersModel> providers = BaseEpisodesListExecutable
                .parseAlternativeProviders("p1///r1///l1///logo///One,p2//////l2");

        assertEquals(2, providers.size());
        assertEquals(0, providers.get(0).getType());
        assertEquals("r1", providers.get(0).getItemId());
        assertEquals("One", providers.get(0).getProviderName());
        assertEquals(1, providers.get(1).getType());
        assertEquals("l2", providers.get(1).getItemId());
        assertEquals("", providers.get(1).getLogoUrl());
    }
}
