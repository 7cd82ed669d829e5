/*
 * Checks overlay detection on touches. OverlayDetectionFilter.filterTouchEvent must return FALSE
 * for a fully obscured touch, TRUE for a partly obscured one and null when neither flag is set.
 * PrimaryButton and FormsInputView must report each obscured touch to their
 * IOverlayDetectionHandler, even after earlier clean touches. The touch helper builds a
 * one-pointer ACTION_DOWN in which only the flags vary.
 */
package com.ralrevex.horizon.ui.base.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.MotionEvent;

import com.ralrevex.horizon.ui.base.PrimaryButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverlayDetectionFilterTest {

    /**
     * Uses the long form of MotionEvent.obtain because the short form cannot set flags. It passes
     * pointer id 0 with zeroed coordinates, meta, button, device, edge and source all 0, and
     * precision 1.
     */
    private static MotionEvent touch(int flags) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.id = 0;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1,
                new MotionEvent.PointerProperties[]{properties}, new MotionEvent.PointerCoords[]{coords},
                0, 0, 1f, 1f, 0, 0, 0, flags);
    }

    @Test
    public void coveredTouchesAreDroppedPartlyCoveredPassAndOthersGetNoVerdict() {
        assertEquals(Boolean.FALSE, OverlayDetectionFilter.filterTouchEvent(touch(MotionEvent.FLAG_WINDOW_IS_OBSCURED)));
        assertEquals(Boolean.TRUE, OverlayDetectionFilter.filterTouchEvent(touch(MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED)));
        assertNull(OverlayDetectionFilter.filterTouchEvent(touch(0)));
    }

    /**
     * The login button and fields check every touch until one comes through a window drawn over
     * them, so a clean first touch does not let a later covered one through.
     */
    @Test
    public void aCoveredTouchAfterACleanOneIsCaughtOnTheButtonAndTheField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous handler count calls; two are expected in the end,
        // one from each view.
        int[] detected = {0};
        IOverlayDetectionHandler handler = new IOverlayDetectionHandler() {
            @Override public void onOverlayDetected() { detected[0]++; }
            @Override public void resetOverlayDetectedState() { }
        };
        PrimaryButton button = new PrimaryButton(activity);
        // Only the handler is set on the button, while the field also has detection switched on
        // explicitly.
        button.setOverlayDetectionHandler(handler);
        FormsInputView field = new FormsInputView(activity);
        field.setOverlayDetectionEnabled(true);
        field.setOnOverlayDetectionHandler(handler);

        button.onFilterTouchEventForSecurity(touch(0));
        field.onFilterTouchEventForSecurity(touch(0));
        assertEquals(0, detected[0]);
        // The button refuses the covered touch by returning false from its security filter.
        assertFalse(button.onFilterTouchEventForSecurity(touch(MotionEvent.FLAG_WINDOW_IS_OBSCURED)));
        field.onFilterTouchEventForSecurity(touch(MotionEvent.FLAG_WINDOW_IS_OBSCURED));
        // Each view reported its covered touch once, and neither reported the two clean touches
        // before it.
        assertEquals(2, detected[0]);
    }
}
