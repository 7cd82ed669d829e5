/*
 * Covers how results of a two-recording delete request are gathered and reported. The completion
 * controller records one status per recording and hands on the finished result once every
 * recording has answered, including with a timeout, and it drops answers that come after that. The
 * error handler classes a result with a refused recording as an execution error. A result with an
 * unanswered recording becomes a general error that carries the result, even when another
 * recording was refused.
 */
package com.ralrevex.orionandroid.recordings.ldvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrevex.orionandroid.model.mqtt.ldvr.LdvrEditDetails;
import com.ralrevex.orionandroid.model.mqtt.ldvr.LdvrRecordingResultType;
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionDetails;
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionError;
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionGeneralError;
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionType;
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrEditActionDetails;
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrExecutionActionError;
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrOnlineActionRequest;
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrOnlineActionResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class LdvrCompleteActionRequestControllerTest {

    /**
     * Builds a single delete action for the given recording id and repeats that id inside its edit
     * details.
     */
    private static LdvrActionDetails delete(String recordingId) {
        return new LdvrEditActionDetails(LdvrActionType.DELETE, recordingId, "single",
                new LdvrEditDetails("single", recordingId, null, null, null));
    }

    /**
     * One request holds deletes for r1 and r2 and is shared by both tests; results are keyed by
     * these recording ids.
     */
    private final LdvrOnlineActionRequest request = new LdvrOnlineActionRequest("box-1", true,
            Arrays.asList(delete("r1"), delete("r2")));

    @Test
    public void requestCompletesWhenEveryActionHasItsResult() {
        final List<LdvrOnlineActionResult> completed = new ArrayList<>();
        // completed::add records each result the controller hands on, so the list size counts
        // completions.
        LdvrCompleteActionRequestController controller = new LdvrCompleteActionRequestController(completed::add);
        controller.addActionRequest(request);

        controller.handleActionResult(request, "r1", LdvrRecordingResultType.SUCCESS);
        assertTrue(completed.isEmpty());
        // A timeout still counts as an answer, so this second result completes the request even
        // though it is not SUCCESS.
        controller.handleActionResult(request, "r2", LdvrRecordingResultType.RESPONSE_TIMEOUT);

        assertEquals(1, completed.size());
        // The completed result keeps each recording's own status, here the timeout for r2.
        assertEquals(LdvrRecordingResultType.RESPONSE_TIMEOUT, completed.get(0).getActionStatuses().get("r2"));
        // A late answer after completion, or after clearing, is dropped.
        controller.handleActionResult(request, "r2", LdvrRecordingResultType.SUCCESS);
        assertEquals(1, completed.size());
    }

    @Test
    public void refusedActionsAreAnExecutionErrorAndMissingAnswersAGeneralOne() {
        final LdvrActionError[] told = new LdvrActionError[1];
        LdvrRequestErrorResultHandler handler = new LdvrRequestErrorResultHandler(error -> told[0] = error);

        Map<String, LdvrRecordingResultType> refused = new LinkedHashMap<>();
        refused.put("r1", LdvrRecordingResultType.SUCCESS);
        refused.put("r2", LdvrRecordingResultType.FAILURE);
        handler.handleErrorResult(new LdvrOnlineActionResult(request, refused));
        assertTrue(told[0] instanceof LdvrExecutionActionError);

        // Copies the first map, which keeps r2 as FAILURE, and turns r1 into a timeout. With one
        // action unanswered, the error becomes general even though r2 was refused.
        Map<String, LdvrRecordingResultType> unanswered = new LinkedHashMap<>(refused);
        unanswered.put("r1", LdvrRecordingResultType.RESPONSE_TIMEOUT);
        LdvrOnlineActionResult result = new LdvrOnlineActionResult(request, unanswered);
        handler.handleErrorResult(result);
        // The general error carries the very result the handler was given.
        assertEquals(result, ((LdvrActionGeneralError) told[0]).getActionResult());
    }
}
