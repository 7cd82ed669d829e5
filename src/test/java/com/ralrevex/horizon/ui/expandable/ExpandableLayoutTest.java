/*
 * Checks ExpandableLayout: expand() reaches EXPANDED and VISIBLE once the main looper has run for
 * a second, while collapse(false) reaches COLLAPSED and GONE with no looper time at all. The
 * listener's last reported state must be COLLAPSED.
 */
package com.ralrevex.horizon.ui.expandable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExpandableLayoutTest {

    @Test
    public void expandAndCollapseReachTheirEndStatesAndTellTheListener() {
        ExpandableLayout layout = new ExpandableLayout(RuntimeEnvironment.getApplication());
        List<Integer> states = new ArrayList<>();
        layout.setOnExpansionUpdateListener((fraction, state) -> states.add(state));

        layout.expand();
        // expand() is checked only after one second of main looper time, so it may complete
        // through posted work.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(layout.isExpanded());
        assertEquals(IExpandableViewState.EXPANDED, layout.getState());
        assertEquals(View.VISIBLE, layout.getVisibility());

        // The assertions follow without any idling, so collapse(false) must reach the collapsed
        // state and GONE synchronously.
        layout.collapse(false);
        assertFalse(layout.isExpanded());
        assertEquals(IExpandableViewState.COLLAPSED, (int) states.get(states.size() - 1));
        assertEquals(View.GONE, layout.getVisibility());
    }
}
