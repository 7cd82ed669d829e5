/*
 * Checks that the tracker passes an app launch to every registered sender even when the sender
 * added first throws, and that the launch data holds exactly the visitor's country and the menu
 * item. Each sender counts down a latch in track, and the test waits on the latches instead of
 * assuming delivery on the calling thread.
 */
package com.ralrevex.orionandroid.tracking.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.ralrevex.orionandroid.tracking.IHorizonDataProxy;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.ILgiTrackerSender;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LgiTrackerManagerTest {

    /**
     * Keeps each event's context data under the event's name, so a later event with the same name
     * replaces an earlier one.
     */
    private static class Sender implements ILgiTrackerSender {
        final Map<String, Map<String, Object>> events = new HashMap<>();
        /**
         * A count of one, released by the first track call, which is all the test waits for.
         */
        final CountDownLatch tracked = new CountDownLatch(1);

        @Override public void startCollectLifecycleData(Activity activity) { }
        @Override public void stopCollectLifecycleData() { }
        @Override public void trackState(String state, Map<String, Object> contextData) { }

        @Override
        public void track(String event, Map<String, Object> contextData) {
            events.put(event, contextData);
            tracked.countDown();
        }
    }

    @Test
    public void anAppLaunchReachesEverySenderWithTheVisitorsCountryThoughOneSenderFails() throws Exception {
        ILgiTracker tracker = ILgiTracker.Impl.newInstance(new IHorizonDataProxy() {
            @Override public String getAppMode() { return "online"; }
            @Override public String getVisitorCountry() { return "nl"; }
        });
        // Counts down before it throws, so its own latch proves it was called, while the other
        // sender's latch proves the failure did not stop delivery.
        Sender failing = new Sender() {
            @Override
            public void track(String event, Map<String, Object> contextData) {
                tracked.countDown();
                throw new IllegalStateException("sender down");
            }
        };
        Sender sender = new Sender();
        // Added first so that, in the order of adding, the failure comes before the working
        // sender.
        tracker.addTracker(failing);
        tracker.addTracker(sender);

        tracker.trackAppLaunch("Home");

        assertTrue(sender.tracked.await(5, TimeUnit.SECONDS));
        assertTrue(failing.tracked.await(5, TimeUnit.SECONDS));
        Map<String, Object> launch = sender.events.get("app.launch");
        assertEquals("nl", launch.get("visitor.country"));
        assertEquals("Home", launch.get("menu.item"));
        // Two entries, the country and the menu item, so nothing else, such as the app mode the
        // proxy also supplies, is part of the launch data.
        assertEquals(2, launch.size());
    }
}
