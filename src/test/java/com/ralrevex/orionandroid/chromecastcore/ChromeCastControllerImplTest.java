/*
 * Drives the cast controller against a cast session that is started before each test and ended
 * after it. Each test reads results in two ways: through the controller's own status and through
 * the RemoteMediaClient of the current session. A listener registered in setUp records reported
 * states, metadata and volume calls into fields, so a test can also check what was reported. The
 * session's RemoteMediaClient is read back to confirm positions the controller asked for.
 */
package com.ralrevex.orionandroid.chromecastcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import by.istin.android.xcore.ContextHolder;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.ralrevex.orionandroid.chromecastcore.model.ChromeCastRemoteStatus;
import com.ralrevex.orionandroid.chromecastcore.model.error.CastError;
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastMedia;
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastPushMedia;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChromeCastControllerImplTest {

    /**
     * Appended in callback order, so the last element is the latest reported state.
     */
    private final List<ChromeCastRemoteStatus> states = new ArrayList<>();
    private final List<ChromeCastMedia> media = new ArrayList<>();
    /**
     * Counts onVolumeUpdated calls; the volume test expects exactly 1 after a single change.
     */
    private int volumeUpdates;
    private ChromeCastControllerImpl controller;
    private CastContext castContext;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // the app's cast options read its preferences through the context that the application holds at start
        ContextHolder.set(context);
        castContext = CastContext.getSharedInstance(context);
        controller = new ChromeCastControllerImpl(context);
        // Registered before the session starts, so the listener can also hear anything the session
        // start triggers.
        controller.addPlayerSubscriber(new IChromecastPlayerListener() {
            @Override
            public void onStateUpdated(ChromeCastRemoteStatus state) {
                states.add(state);
            }

            @Override
            public void onProgressUpdated(long progressInMillis, long durationInMillis) {
            }

            @Override
            public void onMetadataUpdated(ChromeCastMedia updatedMediaInfo) {
                media.add(updatedMediaInfo);
            }

            @Override
            public void onVolumeUpdated() {
                volumeUpdates++;
            }

            @Override
            public void onIdleError(CastError error) {
            }
        });
        // Gives each test a current cast session whose RemoteMediaClient is read by remoteClient;
        // without it there is nothing for the controller to play on.
        castContext.getSessionManager().startSession(new CastDevice("device-1", "Living room"));
    }

    @After
    public void tearDown() {
        // Ends the session with stopCasting true, so the next test starts from its own new
        // session.
        castContext.getSessionManager().endCurrentSession(true);
    }

    /**
     * Looks the session up on each call, so it always follows whatever session is current rather
     * than one cached earlier.
     */
    private RemoteMediaClient remoteClient() {
        return castContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient();
    }

    /** Media pushed to the receiver plays there, and pausing and stopping it are reported. */
    @Test
    public void pushedMediaPlaysPausesAndStops() throws Exception {
        // Started at 5000 ms, which is the position the receiver's client must report back.
        controller.start(new ChromeCastPushMedia.ChromeCastCafPushMedia("listing-1", new JSONObject()), 5000L);

        assertEquals(ChromeCastRemoteStatus.PLAYED, controller.getPlayerStatus());
        assertEquals(5000L, remoteClient().getApproximateStreamPosition());
        assertNotNull(controller.getActiveMedia());
        assertEquals("listing-1", media.get(media.size() - 1).getContentId());

        // From PLAYED, toggle must pause rather than stop.
        controller.toggle();
        assertEquals(ChromeCastRemoteStatus.PAUSED, controller.getPlayerStatus());

        controller.stop();
        assertEquals(ChromeCastRemoteStatus.STOPPED, controller.getPlayerStatus());
        // The last recorded state must match the controller's status, so a stop is both applied
        // and reported to listeners.
        assertEquals(ChromeCastRemoteStatus.STOPPED, states.get(states.size() - 1));
    }

    /** After a stop, resuming plays the media again from its start. */
    @Test
    public void resumeAfterStopReplaysFromTheStart() throws Exception {
        controller.start(new ChromeCastPushMedia.ChromeCastCafPushMedia("listing-1", new JSONObject()), 5000L);
        controller.stop();

        controller.resume();

        assertEquals(ChromeCastRemoteStatus.PLAYED, controller.getPlayerStatus());
        // Expects 0 rather than the earlier start position of 5000, so a resume after stop starts
        // the media over.
        assertEquals(0L, remoteClient().getApproximateStreamPosition());
    }

    /** Shifting moves the position relatively and never before the start. */
    @Test
    public void shiftIsRelativeAndStopsAtTheStart() throws Exception {
        controller.start(new ChromeCastPushMedia.ChromeCastCafPushMedia("listing-1", new JSONObject()), 5000L);

        // Relative move: 5000 - 2000 = 3000.
        controller.shift(-2000L);
        assertEquals(3000L, remoteClient().getApproximateStreamPosition());

        // 3000 - 10000 would be -7000, which must be clamped to 0.
        controller.shift(-10000L);
        assertEquals(0L, remoteClient().getApproximateStreamPosition());
    }

    /** A session that starts normally reports each volume change to the player listeners once. */
    @Test
    public void aVolumeChangeIsReportedOnce() {
        controller.updateVolume(0.5);
        // Runs the callbacks posted to the main looper, so the count reflects every delivered
        // volume update before it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, volumeUpdates);
    }
}
