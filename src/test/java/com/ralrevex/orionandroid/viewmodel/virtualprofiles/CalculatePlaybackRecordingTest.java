/*
 * Compares the legacy and OBO executables that turn a replay position into a playback recording
 * and an expected bookmark. A java.lang.reflect.Proxy implements IPlaybackItem and answers only
 * the listing id and the station padding. The worked numbers show where the two calculations
 * differ: padding subtraction, the watched and completed flags, and how the offset is capped.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.viewmodel.player.IPlaybackRecording;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculatePlaybackRecordingTest {

    private static final long MINUTE = 60000L;

    /**
     * A replay of listing "l1" with 5 minutes of station pre-padding.
     */
    private static IPlaybackItem replay() {
        // Any other method returns null, which Proxy turns into a NullPointerException for a
        // primitive return type.
        return (IPlaybackItem) Proxy.newProxyInstance(IPlaybackItem.class.getClassLoader(), new Class[]{IPlaybackItem.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getListingId":
                            return "l1";
                        case "getStationPaddingMillis":
                            return 5 * MINUTE;
                        default:
                            return null;
                    }
                });
    }

    @Test
    public void aStoppedReplayIsBookmarkedWithThePaddingOnlyForLegacyUsers() {
        Pair<IPlaybackRecording, IBookmark> legacy = new CalculateLegacyPlaybackRecordingAndExpectedBookmarkExecutable(
                replay(), 35 * MINUTE, 60 * MINUTE, null).execute();
        Pair<IPlaybackRecording, IBookmark> obo = new CalculateOboPlaybackRecordingAndExpectedBookmarkExecutable(
                replay(), 35 * MINUTE, 60 * MINUTE, null).execute();

        assertEquals("l1", legacy.first.getListingId());
        assertEquals(1, legacy.second.getType());
        // Legacy keeps the raw 35-minute position as the offset.
        assertEquals(35 * MINUTE, legacy.second.getOffset());
        // OBO subtracts the 5-minute station padding: 35 - 5 = 30 minutes.
        assertEquals(30 * MINUTE, obo.second.getOffset());
        // At 30 minutes, with 60 minutes as the third argument, the bookmark counts as watched but
        // not completed.
        assertTrue(obo.second.isWatched());
        assertFalse(obo.second.isCompleted());
    }

    @Test
    public void aPositionNearTheEndCompletesAndTheOffsetStaysWithinTheLimit() {
        IBookmark bookmark = new CalculateOboPlaybackRecordingAndExpectedBookmarkExecutable(
                replay(), 70 * MINUTE, 60 * MINUTE, null).execute().second;

        assertTrue(bookmark.isCompleted());
        assertFalse(bookmark.isWatched());
        assertEquals(60 * MINUTE, bookmark.getOffset());
        // One minute minus the 5-minute padding would be negative; the vod offset is expected to
        // stay at 0.
        assertEquals(0L, (long) new CalculateOboPlaybackRecordingExecutable(replay(), MINUTE, 0).execute().getVodOffset());
    }
}
