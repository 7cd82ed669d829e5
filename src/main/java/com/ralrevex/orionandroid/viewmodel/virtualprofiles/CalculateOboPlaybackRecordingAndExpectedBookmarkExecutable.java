/*
 * Reuses the legacy bookmark logic unchanged but passes an OBO recording executable with
 * durationMs as its limit. Its offsets drop the station padding for every bookmark type, listings
 * included.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles;

import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

/**
 * The OBO form of CalculateLegacyPlaybackRecordingAndExpectedBookmarkExecutable: offsets leave the
 * station's pre-padding out.
 */
public class CalculateOboPlaybackRecordingAndExpectedBookmarkExecutable extends CalculateLegacyPlaybackRecordingAndExpectedBookmarkExecutable {

    public CalculateOboPlaybackRecordingAndExpectedBookmarkExecutable(IPlaybackItem playbackItem, long positionMs, long durationMs, String bookmarkId) {
        super(new CalculateOboPlaybackRecordingExecutable(playbackItem, positionMs, durationMs), positionMs, durationMs);
    }
}
