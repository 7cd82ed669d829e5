/*
 * Pins down how the queue-state classifier groups download states. A failed download still shows
 * among the downloading entries and counts as finished and removable, but stays out of the
 * download bar. Downloaded, expired and unavailable assets are neither in the downloading section,
 * unfinished nor removable.
 */
package com.ralrevex.orionandroid.offline;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrevex.orionandroid.offline.OfflineQueueState.StateMatcher;

import org.junit.Test;

public class OfflineQueueStateTest {

    @Test
    public void failedDownloadsStayWithTheOnesInProgressButAreFinished() {
        assertTrue(StateMatcher.isStateInDownloadingSection(OfflineQueueState.FAILED));
        assertTrue(StateMatcher.isDownloadFinishedState(OfflineQueueState.FAILED));
        assertFalse(StateMatcher.isInDownloadBarQueue(OfflineQueueState.FAILED));
        assertTrue(StateMatcher.isRemovableState(OfflineQueueState.FAILED));
    }

    @Test
    public void downloadedAndExpiredAssetsLeaveTheQueue() {
        for (int state : new int[]{OfflineQueueState.DOWNLOADED, OfflineQueueState.EXPIRED, OfflineQueueState.NOT_AVAILABLE}) {
            assertFalse(StateMatcher.isStateInDownloadingSection(state));
            assertFalse(StateMatcher.isNotFinished(state));
            assertFalse(StateMatcher.isRemovableState(state));
        }
        // Active, waiting, paused and errored states all sit in the download bar and count as
        // unfinished, so ERROR is grouped differently from FAILED.
        for (int state : new int[]{OfflineQueueState.DOWNLOADING, OfflineQueueState.QUEUED, OfflineQueueState.PAUSED, OfflineQueueState.ERROR}) {
            assertTrue(StateMatcher.isInDownloadBarQueue(state));
            assertTrue(StateMatcher.isNotFinished(state));
        }
    }
}
