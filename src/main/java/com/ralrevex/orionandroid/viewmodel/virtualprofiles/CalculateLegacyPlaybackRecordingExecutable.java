package com.ralrevex.orionandroid.viewmodel.virtualprofiles;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.viewmodel.player.IPlaybackRecording;
import com.ralrevex.orionandroid.viewmodel.player.PlaybackRecording;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

/**
 * Which recording of the played item a position belongs to (the nDVR recording, else the listing,
 * else the media item) and the offset into it. For a non-OBO user a listing's offset keeps the
 * station's pre-padding; the other offsets leave it out (see BookMark.getStartPosition). The offset
 * stays between 0 and the limit (when the limit is above 0).
 */
public class CalculateLegacyPlaybackRecordingExecutable extends BaseExecutable<IPlaybackRecording> {

    final IPlaybackItem playbackItem;
    private final long positionMs;
    private final long recordingStartLimitMs;

    public CalculateLegacyPlaybackRecordingExecutable(IPlaybackItem playbackItem, long positionMs, long recordingStartLimitMs) {
        this.playbackItem = playbackItem;
        this.positionMs = positionMs;
        this.recordingStartLimitMs = recordingStartLimitMs;
    }

    /**
     * 3 for an nDVR recording, 1 for a listing, 0 for a media item: the bookmark types.
     */
    int getBookmarkType() {
        if (StringUtil.isNotEmpty(playbackItem.getNdvrRecordingId())) {
            return 3;
        }
        return StringUtil.isNotEmpty(playbackItem.getListingId()) ? 1 : 0;
    }

    long getPaddingMs() {
        Long padding = playbackItem.getStationPaddingMillis();
        return padding == null ? 0 : padding;
    }

    boolean isPaddingKept() {
        return getBookmarkType() == 1;
    }

    @Override
    public IPlaybackRecording execute() {
        long offset = isPaddingKept() ? positionMs : positionMs - getPaddingMs();
        if (recordingStartLimitMs > 0) {
            offset = Math.min(offset, recordingStartLimitMs);
        }
        PlaybackRecording.Builder builder = PlaybackRecording.builder().setVodOffset(Math.max(0, offset));
        switch (getBookmarkType()) {
            case 3:
                builder.setNdvrRecordingId(playbackItem.getNdvrRecordingId());
                break;
            case 1:
                builder.setListingId(playbackItem.getListingId());
                break;
            default:
                builder.setMediaItemId(playbackItem.getMediaItemId());
                break;
        }
        return builder.build();
    }
}
