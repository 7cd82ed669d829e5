package com.ralrevex.horizon.ui.base.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverlayDetectionFilterTest {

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
}
