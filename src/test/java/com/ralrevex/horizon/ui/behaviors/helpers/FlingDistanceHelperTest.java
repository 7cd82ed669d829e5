/*
 * Checks FlingDistanceHelper.getSplineFlingDistance: the distance is positive for a positive
 * velocity, larger for a faster fling, the exact negation for the negated velocity, and zero at
 * zero.
 */
package com.ralrevex.horizon.ui.behaviors.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlingDistanceHelperTest {

    @Test
    public void distanceKeepsTheVelocitySignAndGrowsWithIt() {
        FlingDistanceHelper helper = new FlingDistanceHelper(RuntimeEnvironment.getApplication());
        double slow = helper.getSplineFlingDistance(1000f);
        double fast = helper.getSplineFlingDistance(4000f);
        assertTrue(slow > 0);
        assertTrue(fast > slow);
        // -1000 must give the negated result for 1000 within 1e-6, so only the size of the
        // velocity sets the distance and its sign sets the direction.
        assertEquals(-slow, helper.getSplineFlingDistance(-1000f), 1e-6);
        assertEquals(0, helper.getSplineFlingDistance(0f), 0);
    }
}
