/*
 * Checks how VirtualProfileException maps an HTTP status and response body to a fail type.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.profile;

import static org.junit.Assert.assertEquals;

import by.istin.android.xcore.source.impl.http.exception.IOStatusException;

import org.junit.Test;

public class VirtualProfileExceptionTest {

    /**
     * Wraps an IOStatusException with the given status and body and returns the fail type derived
     * from it.
     */
    private static int failType(int status, String body) {
        return new VirtualProfileException(new IOStatusException("failed", status, body, null)).getFailType();
    }

    @Test
    public void theServiceCodeTellsWhyAProfileRequestFailed() {
        // Code 100413 on a 400 gives LIMIT_REACHED; another code or a body that is not JSON gives
        // GENERIC, and a 503 gives UNAVAILABLE even with code 100413.
        assertEquals(IVirtualProfileException.LIMIT_REACHED, failType(400, "{\"code\":100413}"));
        assertEquals(IVirtualProfileException.GENERIC, failType(400, "{\"code\":7}"));
        assertEquals(IVirtualProfileException.GENERIC, failType(404, "not json"));
        assertEquals(IVirtualProfileException.UNAVAILABLE, failType(503, "{\"code\":100413}"));
    }
}
