/*
 * Checks which callbacks the screen lock touch detector fires for three gestures fed through one
 * detector: a long drag to the left, a short drag to the left and a near-still tap. An anonymous
 * subclass, built on a bare View with the value 100, records each callback as a string in the
 * shared events list. The touch helper feeds synthetic events at a fixed y of 10. The list is
 * cleared between gestures so each assertion sees exactly one gesture's sequence.
 */
package com.ralrevex.horizon.ui;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenlockTouchDetectorTest {

    private final List<String> events = new ArrayList<>();
    /**
     * onMove records viewX cut to an int. A down at 300 followed by a move to 180 records -120, so
     * the value is the offset from the down position, not the raw x.
     */
    private final ScreenlockTouchDetector detector = new ScreenlockTouchDetector(new View(RuntimeEnvironment.getApplication()), 100) {
        @Override
        protected void onDown() {
            events.add("down");
        }

        @Override
        protected void onShortTap() {
            events.add("tap");
        }

        @Override
        protected void onMove(float viewX) {
            events.add("move " + (int) viewX);
        }

        @Override
        protected void onComplete(float viewInitialPosition) {
            events.add("complete");
        }

        @Override
        protected void onReset(float viewInitialPosition) {
            events.add("reset");
        }

        @Override
        protected void onUp() {
            events.add("up");
        }
    };

    /**
     * Down time, event time and meta state are all 0; only the action and the x coordinate vary
     * between calls.
     */
    private void touch(int action, float x) {
        detector.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    @Test
    public void aLongLeftDragUnlocksAShortOneResetsAndATapIsATap() {
        touch(MotionEvent.ACTION_DOWN, 300);
        touch(MotionEvent.ACTION_MOVE, 180);
        touch(MotionEvent.ACTION_UP, 180);
        // A 120 px drag to the left ends in complete, between the move and up.
        assertEquals(List.of("down", "move -120", "complete", "up"), events);

        events.clear();
        touch(MotionEvent.ACTION_DOWN, 300);
        touch(MotionEvent.ACTION_MOVE, 250);
        touch(MotionEvent.ACTION_UP, 250);
        // A 50 px drag to the left ends in reset instead of complete.
        assertEquals(List.of("down", "move -50", "reset", "up"), events);

        events.clear();
        touch(MotionEvent.ACTION_DOWN, 300);
        // A 1 px shift between down and up, with no ACTION_MOVE between them, counts as a tap and
        // records no move.
        touch(MotionEvent.ACTION_UP, 301);
        assertEquals(List.of("down", "tap", "up"), events);
    }
}
