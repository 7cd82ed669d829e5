/*
 * Checks tooltips built with the value "TIP" on a TextView anchor. Showing a second one with that
 * id hides the first, and TooltipManager.remove hides the one shown. Showing the same tooltip
 * twice adds a single window that hide removes. Showing without a created activity reports
 * failure. Tooltip.computeOrigin places the tooltip on the chosen side of the anchor point. A
 * shared callback logs lifecycle events in order into events, which the tests compare with
 * expected lists.
 */
package com.ralrevex.horizon.ui.base.tooltip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManagerGlobal;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrevex.horizon.ui.base.tooltip.callback.TooltipLifeCircleCallback;
import com.ralrevex.horizon.ui.base.tooltip.impl.SimpleTooltipViewImpl;
import com.ralrevex.horizon.ui.base.tooltip.impl.TooltipBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TooltipTest {

    private final List<String> events = new ArrayList<>();
    /**
     * Only shown, hidden and failed appear in the expected lists; none of these tests expects a
     * closed entry.
     */
    private final TooltipLifeCircleCallback callback = new TooltipLifeCircleCallback() {
        @Override
        public void onTooltipFailed(Tooltip tooltip) {
            events.add("failed");
        }

        @Override
        public void onTooltipHidden(Tooltip tooltip) {
            events.add("hidden");
        }

        @Override
        public void onTooltipClose(Tooltip tooltip, boolean fromUser, boolean containsTouch) {
            events.add("closed");
        }

        @Override
        public void onTooltipShown(Tooltip tooltip) {
            events.add("shown");
        }
    };

    /**
     * Every tooltip gets "TIP", the same value later passed to TooltipManager.remove as the id.
     * Each is placed above the anchor and reports to the shared callback.
     */
    private SimpleTooltipViewImpl tooltip(Activity activity, TextView anchor) {
        return new SimpleTooltipViewImpl(activity, new TooltipBuilder("TIP")
                .anchor(anchor, Tooltip.Gravity.TOP).withCallback(callback).build());
    }

    @Test
    public void aShownTooltipIsReplacedByOneWithItsIdAndRemovedByTheManager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        TextView anchor = new TextView(activity);
        root.addView(anchor);
        activity.setContentView(root);

        SimpleTooltipViewImpl first = tooltip(activity, anchor);
        first.show();
        // Changing the message of a shown tooltip must leave it attached.
        first.setMessage("Request sent");
        assertTrue(first.getAttached());

        SimpleTooltipViewImpl second = tooltip(activity, anchor);
        second.show();
        // Showing a tooltip with the same id detaches the first, although nothing hid it directly.
        assertFalse(first.getAttached());
        assertTrue(second.getAttached());

        TooltipManager.remove(activity, "TIP");
        assertFalse(second.getAttached());
        // The order is: first shown, first hidden when the second shows, second shown, second
        // hidden by the manager.
        assertEquals(List.of("shown", "hidden", "shown", "hidden"), events);
    }

    @Test
    public void showingATooltipAgainLeavesOneWindowThatHidingCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView anchor = new TextView(activity);
        activity.setContentView(anchor);
        // The count is taken after setup because the activity's own window is already registered.
        int windows = WindowManagerGlobal.getInstance().getWindowViews().size();

        SimpleTooltipViewImpl tip = tooltip(activity, anchor);
        tip.show();
        tip.show();
        // The second show of the same tooltip adds no further window.
        assertEquals(windows + 1, WindowManagerGlobal.getInstance().getWindowViews().size());
        tip.hide();
        assertEquals(windows, WindowManagerGlobal.getInstance().getWindowViews().size());
    }

    @Test
    public void aTooltipWithoutAWindowFails() {
        // Without setup() the activity is only constructed, and the anchor is in no view tree;
        // show must log failed and nothing else.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        tooltip(activity, new TextView(activity)).show();
        assertEquals(List.of("failed"), events);
    }

    @Test
    public void theTooltipGoesToTheGivenSideOfTheAnchor() {
        android.graphics.Point anchor = new android.graphics.Point(100, 200);
        // The anchor is (100, 200), with 40 across and 10 down. TOP gives x = 100 - 40/2 = 80 and
        // y = 200 - 10 = 190. BOTTOM keeps y at 200. LEFT gives x = 100 - 40 = 60 and y = 200 -
        // 10/2 = 195. RIGHT keeps x at 100.
        assertEquals(new android.graphics.Point(80, 190), Tooltip.computeOrigin(Tooltip.Gravity.TOP, anchor, 40, 10));
        assertEquals(new android.graphics.Point(80, 200), Tooltip.computeOrigin(Tooltip.Gravity.BOTTOM, anchor, 40, 10));
        assertEquals(new android.graphics.Point(60, 195), Tooltip.computeOrigin(Tooltip.Gravity.LEFT, anchor, 40, 10));
        assertEquals(new android.graphics.Point(100, 195), Tooltip.computeOrigin(Tooltip.Gravity.RIGHT, anchor, 40, 10));
    }
}
