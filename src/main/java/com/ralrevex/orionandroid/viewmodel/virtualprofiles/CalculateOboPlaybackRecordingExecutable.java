package com.ralrevex.orionandroid.viewmodel.virtualprofiles;

import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

/**
 * The OBO form of CalculateLegacyPlaybackRecordingExecutable: every offset leaves the station's
 * pre-padding out, a listing's too.
 */
public class CalculateOboPlaybackRecordingExecutable extends CalculateLegacyPlaybackRecordingExecutable {

    public CalculateOboPlaybackRecordingExecutable(IPlaybackItem playbackItem, long positionMs, long recordingStartLimitMs) {
        super(playbackItem, positionMs, recordingStartLimitMs);
    }

    @Override
    boolean isPaddingKept() {
        return false;
    }
}
