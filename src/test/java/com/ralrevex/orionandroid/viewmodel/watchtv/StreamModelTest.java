/*
 * Checks that IStreamModel.Impl's update helpers return models that change one field and copy the
 * rest, starting from the empty live model.
 */
package com.ralrevex.orionandroid.viewmodel.watchtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StreamModelTest {

    @Test
    public void anUpdateReplacesOnlyItsFieldAndTheEmptyLiveModelBuilds() {
        // The empty live model must be live, with its player position at 0.
        IStreamModel live = IStreamModel.Impl.getEmptyLiveModel();
        assertTrue(live.isLive());
        assertEquals(0L, live.getPlaybackPosition().getPlayerPosition());

        IStreamModel.IPlaybackPosition position = IStreamModel.IPlaybackPosition.Impl.getBuilder()
                .setPlayerPosition(5000L).setStreamDuration(60000L).build();
        // The updates are chained, start-over first and then the position, so the result must keep
        // both changes as well as the live flag.
        IStreamModel moved = IStreamModel.Impl.updatePlaybackPosition(
                IStreamModel.Impl.updateStartOverAvailability(live, true), position);

        assertEquals(5000L, moved.getPlaybackPosition().getPlayerPosition());
        assertEquals(60000L, moved.getPlaybackPosition().getStreamDuration());
        assertTrue(moved.isLive());
        assertTrue(moved.isStartOverAvailable());
        // The permission model is carried over from the original unchanged.
        assertEquals(live.getPermissionModel(), moved.getPermissionModel());
    }
}
