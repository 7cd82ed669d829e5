/*
 * Checks that NdvrRecordingActionExecutable refuses a booking when the params carry the full-quota
 * code. The refusal comes back as message code 15 with the requested action type 2 echoed as the
 * button action, and no recording state.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ndvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.NdvrRecordingActionParams;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.NdvrRecordingActionResult;

import org.junit.Test;

public class NdvrRecordingActionExecutableTest {

    @Test
    public void aBookingWhileTheQuotaIsFullIsRefusedWithTheMaximumReachedMessage() throws Exception {
        // Action type 2 is used together with QUOTA_FULL, and the expected result echoes that same
        // type.
        NdvrRecordingActionParams params = NdvrRecordingActionParams.builder()
                .setActionType(2).setListingId("listing-1").setStationServiceId("svc-1")
                .setQuotaCode(NdvrRecordingQuotaCodeExecutable.QUOTA_FULL).build();

        NdvrRecordingActionResult result = new NdvrRecordingActionExecutable(params).execute();

        assertEquals(15, result.getMessageCode());
        // The echoed action type is boxed, so the expected value is an Integer.
        assertEquals(Integer.valueOf(2), result.getButtonActionType());
        assertNull(result.getRecordingState());
    }
}
