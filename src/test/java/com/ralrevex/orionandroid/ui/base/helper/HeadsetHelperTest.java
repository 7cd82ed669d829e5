/*
 * Drives the headset helper with plug broadcasts before, during and after its receiver is
 * registered, then with key codes, and checks the listener's calls in order through a shared event
 * log.
 */
package com.ralrevex.orionandroid.ui.base.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Plug changes reach the player only while registered; headset keys map to play, pause, toggle. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetHelperTest {

    /**
     * Each listener call appends one word and a space, so the final string lists the calls in the
     * order they came.
     */
    private final StringBuilder events = new StringBuilder();

    private final HeadsetHelper.IHeadsetEventListener listener = new HeadsetHelper.IHeadsetEventListener() {
        public void onToggleEvent() { events.append("toggle "); }
        public void onPauseEvent() { events.append("pause "); }
        public void onPlayEvent() { events.append("play "); }
        public void onPlugged() { events.append("plugged "); }
        public void onUnplugged() { events.append("unplugged "); }
    };

    /**
     * Broadcasts a plug change with its state extra and runs the main looper, so a registered
     * receiver gets it before the next step.
     */
    private void plug(Context context, int state) {
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void reportsPlugStateAndKeys() {
        Context context = RuntimeEnvironment.getApplication();
        HeadsetHelper helper = new HeadsetHelper(context, listener);
        // Sent before registration, so it must not appear in the log.
        plug(context, 1);
        helper.registerHeadsetReceiver();
        plug(context, 1);
        plug(context, 0);
        helper.unregisterHeadsetReceiver();
        plug(context, 1);
        // The hook key gives a toggle, while volume up is not handled and returns false.
        helper.onKey(KeyEvent.KEYCODE_HEADSETHOOK);
        helper.onKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
        helper.onKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertFalse(helper.onKey(KeyEvent.KEYCODE_VOLUME_UP));
        helper.onDestroy();
        assertEquals("plugged unplugged toggle pause play ", events.toString());
    }
}
