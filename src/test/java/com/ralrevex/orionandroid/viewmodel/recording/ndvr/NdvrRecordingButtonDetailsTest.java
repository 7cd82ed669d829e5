/*
 * Checks that NdvrRecordingButtonDetails.update merges a recording summary into existing button
 * details and returns a new details object. The recording id, state, show id and type are taken
 * from the summary. The channel, episode and listing fields of the original details are carried
 * over unchanged.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ndvr;

import static org.junit.Assert.assertEquals;

import com.ralrevex.orionandroid.interfaces.titlecard.RecordingRestrictionModel;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.INdvrRecordingSummary;

import org.junit.Test;

public class NdvrRecordingButtonDetailsTest {

    @Test
    public void summaryAfterAnActionReplacesTheRecordingPartOnly() {
        // The starting details have no recording yet: the id and show id are empty, and the state
        // is UNDEFINED.
        NdvrRecordingButtonDetails details = NdvrRecordingButtonDetails.builder()
                .setListingId("listing-1").setStationId("st-1").setStationServiceId("svc-1")
                .setRecordingId("").setStationEntitled(true).setRecordingShowId("").setChannelId("ch-1")
                .setSingle(true).setLive(false).setFuture(true).setTitle("News").setChannelName("One")
                .setProgramName("News").setSeasonNumber(2L).setEpisodeNumber(5L).setType("single")
                .setSource("single").setRecordingState(RecordingState.UNDEFINED).setBlackedOut(false)
                .setEpisodesCount(1).build();

        // The summary carries recording id "rec-9", the state text "planned", show id "show-3" and
        // type "season"; its null slots give update nothing to replace.
        NdvrRecordingButtonDetails updated = NdvrRecordingButtonDetails.update(details, new INdvrRecordingSummary(
                "rec-9", "planned", null, "show-3", null, "season", new RecordingRestrictionModel(false, false, null)));

        assertEquals("rec-9", updated.getRecordingId());
        // The state text "planned" from the summary is mapped to the PLANNED enum value.
        assertEquals(RecordingState.PLANNED, updated.getRecordingState());
        assertEquals("show-3", updated.getRecordingShowId());
        assertEquals("season", updated.getType());
        // What the summary lacks stays as it was, and the listing part is kept.
        assertEquals("single", updated.getSource());
        assertEquals("ch-1", updated.getChannelId());
        assertEquals(Long.valueOf(5L), updated.getEpisodeNumber());
        assertEquals("listing-1", updated.getListingId());
    }
}
