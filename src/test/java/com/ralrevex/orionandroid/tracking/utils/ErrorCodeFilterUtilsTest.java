/*
 * Checks that isCodeAllowed rejects the player's parental PIN and concurrency error codes and
 * accepts the code for an unexpected error.
 */
package com.ralrevex.orionandroid.tracking.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrevex.orionandroid.player.model.PlayerErrors;

import org.junit.Test;

public class ErrorCodeFilterUtilsTest {

    @Test
    public void errorsWithTheirOwnEventsAreNotReportedAsTechnical() {
        assertFalse(ErrorCodeFilterUtils.isCodeAllowed(PlayerErrors.PARENTAL_PIN.getErrorCode()));
        assertFalse(ErrorCodeFilterUtils.isCodeAllowed(PlayerErrors.CONCURRENCY.getErrorCode()));
        assertTrue(ErrorCodeFilterUtils.isCodeAllowed(PlayerErrors.UNEXPECTED.getErrorCode()));
    }
}
