/*
 * Checks how LdvrRecordingActionsResolver turns a box state string and a recording's status
 * details into actions. A single recording yields a Single result and a series a Grouped one, each
 * a map from integer keys to actions that carry the approach (MQTT or BACKEND) used to run them.
 * Each test builds its details with the helper and reads one result.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.ldvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.RecordingActionsModel;
import com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions.LdvrRecordingStatusDetails;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

public class LdvrRecordingActionsResolverTest {

    /**
     * Sets only the seven flags the tests vary; every other flag is false, the other object fields
     * are null and "event" is fixed. The arguments follow the constructor's order, so swapping two
     * booleans silently changes which flag a test sets.
     */
    private static LdvrRecordingStatusDetails details(boolean single, RecordingState state, boolean notScheduled,
                                                      boolean currentlyRecording, boolean recordThisEpisode,
                                                      boolean resume, boolean entitled) {
        return new LdvrRecordingStatusDetails(single, state, null, "event", notScheduled, currentlyRecording,
                false, false, false, false, recordThisEpisode, false, resume, false, false, false,
                null, null, entitled);
    }

    @Test
    public void singleNotScheduledOnAnOnlineBoxIsRecordedOverMqtt() {
        RecordingActionsModel.LdvrRecording result = LdvrRecordingActionsResolver.getRecordingActions("ONLINE_STANDBY",
                details(true, RecordingState.UNDEFINED, true, false, false, false, true));

        assertTrue(result instanceof RecordingActionsModel.LdvrRecording.Single);
        // The test expects the action under key 2 of the Single result to go over MQTT on an
        // ONLINE_STANDBY box.
        LdvrRecordingActionModel action = ((RecordingActionsModel.LdvrRecording.Single) result).getResult().get(2);
        assertEquals(LdvrRecordingActionApproach.MQTT, action.getApproach());
    }

    @Test
    public void seriesRecordingNowOnAnOfflineBoxGoesThroughTheBackend() {
        Map<Integer, LdvrRecordingActionModel> actions = ((RecordingActionsModel.LdvrRecording.Grouped)
                LdvrRecordingActionsResolver.getRecordingActions("OFFLINE",
                        details(false, RecordingState.ONGOING, false, true, true, false, true))).getResult();

        // Exactly keys 1, 4 and 6 are expected for a series that is ongoing, currently recording
        // and set to record this episode.
        assertEquals(new HashSet<>(Arrays.asList(1, 4, 6)), actions.keySet());
        assertEquals(LdvrRecordingActionApproach.BACKEND, actions.get(4).getApproach());
    }

    @Test
    public void stationWithoutEntitlementLosesTheRecordingActions() {
        Map<Integer, LdvrRecordingActionModel> actions = ((RecordingActionsModel.LdvrRecording.Grouped)
                LdvrRecordingActionsResolver.getRecordingActions("ONLINE_RUNNING",
                        details(false, RecordingState.ONGOING, false, true, true, true, false))).getResult();

        // Compared with the offline case, key 1 is gone while 4 and 6 stay; the test name puts
        // this on the missing entitlement.
        assertEquals(new HashSet<>(Arrays.asList(4, 6)), actions.keySet());
    }

    @Test
    public void singleRecordingInAnUnknownStateHasNoActions() {
        // BOOKING_PENDING on a single recording gives null, not an empty result, so callers must
        // check for null.
        assertNull(LdvrRecordingActionsResolver.getRecordingActions("ONLINE_RUNNING",
                details(true, RecordingState.BOOKING_PENDING, false, false, false, false, true)));
    }
}
