/*
 * Runs a recording executable to get the playback recording, then builds the matching bookmark
 * from the same item, type and padding. The recording's VOD offset becomes the bookmark's offset.
 * Completed and watched state come from BookMarkKt's checks on the position, the duration and the
 * padding. The result pairs the recording with its bookmark.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles;

import android.util.Pair;

import com.ralrevex.orionandroid.bookmarks.extensions.BookMarkKt;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel;
import com.ralrevex.orionandroid.viewmodel.player.IPlaybackRecording;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

/**
 * The recording of a stopped playback and the bookmark to save for it: its offset, and whether the
 * position counts as watched or completed for the item's duration.
 */
public class CalculateLegacyPlaybackRecordingAndExpectedBookmarkExecutable extends BaseExecutable<Pair<IPlaybackRecording, IBookmark>> {

    private final long positionMs;
    private final long durationMs;
    private final CalculateLegacyPlaybackRecordingExecutable recordingExecutable;

    /**
     * durationMs is the item's duration without padding; bookmarkId names the playback event and
     * is not stored.
     */
    public CalculateLegacyPlaybackRecordingAndExpectedBookmarkExecutable(IPlaybackItem playbackItem, long positionMs, long durationMs, String bookmarkId) {
        // durationMs becomes the recording executable's limit, so when it is above 0 the offset
        // never goes past it.
        this(new CalculateLegacyPlaybackRecordingExecutable(playbackItem, positionMs, durationMs), positionMs, durationMs);
    }

    /**
     * Package-private so that a subclass can pass another recording executable, as the OBO form
     * does.
     */
    CalculateLegacyPlaybackRecordingAndExpectedBookmarkExecutable(CalculateLegacyPlaybackRecordingExecutable recordingExecutable, long positionMs, long durationMs) {
        this.recordingExecutable = recordingExecutable;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
    }

    @Override
    public Pair<IPlaybackRecording, IBookmark> execute() {
        // The recording is computed first. Its executable then also supplies the item, type and
        // padding used below, so the recording and the bookmark agree.
        IPlaybackRecording recording = recordingExecutable.execute();
        IPlaybackItem item = recordingExecutable.playbackItem;
        int type = recordingExecutable.getBookmarkType();
        long padding = recordingExecutable.getPaddingMs();
        boolean completed = BookMarkKt.isCompleted(positionMs, durationMs, padding);
        // The item id follows the type: the nDVR recording id for 3, the listing id for 1, and the
        // media item id otherwise. Only type 3 carries a CPE id. A completed bookmark is never
        // also marked watched, and lastUpdated is the wall-clock time when execute runs.
        IBookmark bookmark = BookmarkModel.getEmptyBookmarkBuilder()
                .setType(type)
                .setItemId(type == 3 ? item.getNdvrRecordingId() : type == 1 ? item.getListingId() : item.getMediaItemId())
                .setOffset(recording.getVodOffset())
                .setLastUpdated(System.currentTimeMillis())
                .setCompleted(completed)
                .setWatched(!completed && BookMarkKt.isWatched(positionMs, durationMs, padding))
                .setCpeId(type == 3 ? item.getCpeId() : null)
                .build();
        return new Pair<>(recording, bookmark);
    }
}
