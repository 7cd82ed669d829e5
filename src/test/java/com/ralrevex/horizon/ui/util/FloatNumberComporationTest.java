/*
 * Pins down the tolerance of FloatNumberComporation.nearlyEqual: float rounding noise and signed
 * zeros count as equal, while a gap of 0.001 from zero or a one-percent difference does not.
 */
package com.ralrevex.horizon.ui.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FloatNumberComporationTest {

    @Test
    public void nearlyEqualAllowsOnlyRoundingErrors() {
        assertTrue(FloatNumberComporation.nearlyEqual(0.1f + 0.2f, 0.3f));
        assertTrue(FloatNumberComporation.nearlyEqual(0f, -0f));
        // A drawer slid open by a hair is not closed.
        assertFalse(FloatNumberComporation.nearlyEqual(0.001f, 0f));
        assertFalse(FloatNumberComporation.nearlyEqual(1f, 1.01f));
    }
}
