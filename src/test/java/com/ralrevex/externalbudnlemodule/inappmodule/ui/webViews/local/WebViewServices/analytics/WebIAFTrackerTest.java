/*
 * Feeds WebIAFTracker JSON strings and checks the maps it passes to each
 * InAppFlowWebAnalyticsService method, including what happens with empty and malformed input.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.local.WebViewServices.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrevex.externalbudnlemodule.inappmodule.services.InAppFlowWebAnalyticsService;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebIAFTrackerTest {

    @Test
    public void pageDataReachesAnalyticsAsMaps() throws JSONException {
        // Keeps the last map handed to each service method, keyed by the kind of call.
        Map<String, Map<String, Object>> tracked = new HashMap<>();
        WebIAFTracker tracker = new WebIAFTracker(new InAppFlowWebAnalyticsService() {
            @Override
            public void trackAction(Map<String, Object> data) {
                tracked.put("action", data);
            }

            @Override
            public void trackError(Map<String, Object> data) {
                tracked.put("error", data);
            }

            @Override
            public void trackScreen(Map<String, Object> data) {
                tracked.put("screen", data);
            }
        });
        // Nested objects arrive as Maps, arrays as Lists, and JSON null as Java null.
        tracker.trackAction("{\"name\":\"submit\",\"flow\":{\"step\":2},\"tags\":[\"a\",null]}");
        Map<String, Object> action = tracked.get("action");
        assertEquals("submit", action.get("name"));
        // assertEquals(2, Object) boxes 2 to an Integer, so the parsed number must come out as
        // Integer, not Long or Double.
        assertEquals(2, ((Map<?, ?>) action.get("flow")).get("step"));
        assertEquals(Arrays.asList("a", null), action.get("tags"));

        // An empty string gives an empty map, not an exception.
        tracker.trackScreen("");
        assertTrue(tracked.get("screen").isEmpty());
        try {
            // Malformed input throws JSONException before trackError is reached, so no error map
            // is recorded. The return skips the AssertionError below.
            tracker.trackError("not json");
        } catch (JSONException expected) {
            assertNull(tracked.get("error"));
            return;
        }
        throw new AssertionError("malformed data is not tracked");
    }
}
