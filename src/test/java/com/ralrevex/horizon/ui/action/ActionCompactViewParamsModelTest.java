/*
 * Checks the builder of ActionCompactViewParamsModel: the values it is given come back from the
 * getters, and build() without maxVisibleButtonsCount throws IllegalStateException naming that
 * property.
 */
package com.ralrevex.horizon.ui.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ActionCompactViewParamsModelTest {

    @Test
    public void builderBuildsTheParamsAndRequiresTheCount() {
        ActionCompactViewParamsModel params = ActionCompactViewParamsModel.builder()
                .setVisibleInPriorityActions(new int[]{20})
                .setMaxVisibleButtonsCount(1)
                .build();
        assertArrayEquals(new int[]{20}, params.getVisibleInPriorityActions());
        assertEquals(1, params.getMaxVisibleButtonsCount());

        // Only the priority actions are set here, so build() must throw; fail() is reached only if
        // it returns.
        try {
            ActionCompactViewParamsModel.builder().setVisibleInPriorityActions(new int[]{0}).build();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Missing required properties: maxVisibleButtonsCount", e.getMessage());
        }
    }
}
