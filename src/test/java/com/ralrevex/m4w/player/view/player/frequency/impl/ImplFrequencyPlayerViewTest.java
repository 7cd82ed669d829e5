/*
 * Drives ImplFrequencyPlayerView through the JavaScript interfaces its WebView registers, calling
 * them as the player page would, and checks the player's state and the events its listener hears.
 * The core singleton is released if left over, initialised before the test, and released after it.
 * Page callbacks are handled on the main looper, so the test idles it before asserting. Times the
 * page reports in seconds reach listeners and getters in milliseconds.
 */
package com.ralrevex.m4w.player.view.player.frequency.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.core.network.BackendConfig;
import com.ralrevex.m4w.coredi.utils.IDeviceType;
import com.ralrevex.m4w.player.view.player.SimplePlaybackEvent;
import com.ralrevex.m4w.player.view.player.frequency.jsinterface.EventsJsInterface;
import com.ralrevex.m4w.player.view.player.frequency.jsinterface.PlayerStatesJsInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImplFrequencyPlayerViewTest {

    @Before
    public void setUp() {
        // an earlier test's signed-in app leaves the process's core initialised
        if (M4WBaseCore.getInstance().isInitialized()) {
            M4WBaseCore.getInstance().release();
        }
        M4WBaseCore.getInstance().init(RuntimeEnvironment.getApplication(), new BackendConfig(
                "http://backend/", "api/", "m4w-app", "NL", "http://player/", "http://ads/", null, null, ""));
    }

    @After
    public void tearDown() {
        M4WBaseCore.getInstance().release();
    }

    @Test
    public void thePageEventsReachTheListenersInMillisecondsAndTheEndIsAnnouncedOnce() {
        // An anonymous IDeviceType that reports a small device.
        ImplFrequencyPlayerView player = new ImplFrequencyPlayerView(RuntimeEnvironment.getApplication(), new IDeviceType() {
            @Override
            public boolean isLarge() {
                return false;
            }
        });
        final List<String> events = new ArrayList<>();
        player.addEventListener(new SimplePlaybackEvent() {
            @Override
            public void onVideoProgress(int currentTime, int maxTime) {
                events.add("progress " + currentTime + "/" + maxTime);
            }

            @Override
            public void onVideoPreCompleted() {
                events.add("pre-completed");
            }

            @Override
            public void onVideoError(Exception exception) {
                events.add("error " + exception.getMessage());
            }
        });
        WebView webView = (WebView) player.getPlayerView();
        // Robolectric's shadow returns the objects registered under the names events and
        // playerStates, so the test can call them as page script would.
        EventsJsInterface pageEvents = (EventsJsInterface) shadowOf(webView).getJavascriptInterface("events");
        PlayerStatesJsInterface pageStates = (PlayerStatesJsInterface) shadowOf(webView).getJavascriptInterface("playerStates");

        // Ready, then playing, then three progress reports at 10 s, 119.5 s and 119.9 s of a 120 s
        // video.
        pageEvents.onReady();
        pageStates.onVideoPlaying();
        pageEvents.onProgress(10f, 120f);
        pageEvents.onProgress(119.5f, 120f);
        pageEvents.onProgress(119.9f, 120f);
        // The callbacks wait on the paused main looper, and idle runs them in order.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPrepared());
        assertTrue(player.isPlaying());
        // 119.9 s becomes 119900 ms.
        assertEquals(119900, player.getCurrentTimeInMillis());

        pageStates.onVideoError("drm");
        shadowOf(Looper.getMainLooper()).idle();

        // The error state stops playback.
        assertFalse(player.isPlaying());
        // Five events means three progress reports, one pre-completed and the error, with no
        // second pre-completed after 119.9 s.
        assertEquals(5, events.size());
        assertEquals("progress 10000/120000", events.get(0));
        assertEquals("progress 119500/120000", events.get(1));
        // Pre-completed comes after the 119.5 s report and before the 119.9 s one.
        assertEquals("pre-completed", events.get(2));
        assertEquals("progress 119900/120000", events.get(3));
        // The page's error text "drm" becomes the exception message.
        assertEquals("error drm", events.get(4));
    }
}
