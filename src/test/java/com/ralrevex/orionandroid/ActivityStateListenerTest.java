/*
 * Checks that ActivityStateListener reports onForeground only when the first activity starts and
 * onBackground only when the last one stops, recording each call as a letter.
 */
package com.ralrevex.orionandroid;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;

public class ActivityStateListenerTest {

    private final StringBuilder events = new StringBuilder();

    private final ActivityStateListener listener = new ActivityStateListener() {
        @Override
        public void onForeground(Activity activity) {
            events.append("F");
        }

        @Override
        public void onBackground(Activity activity) {
            events.append("B");
        }
    };

    /** Switching between two activities of the app neither leaves nor enters the foreground. */
    @Test
    public void foregroundAndBackgroundFollowTheFirstStartAndTheLastStop() {
        // Trace: two starts give one "F"; the first stop leaves one activity started, so nothing
        // is added; the second stop adds "B"; the next start adds "F".
        listener.onActivityStarted(null);
        listener.onActivityStarted(null);
        listener.onActivityStopped(null);
        assertEquals("F", events.toString());
        listener.onActivityStopped(null);
        listener.onActivityStarted(null);
        assertEquals("FBF", events.toString());
    }
}
