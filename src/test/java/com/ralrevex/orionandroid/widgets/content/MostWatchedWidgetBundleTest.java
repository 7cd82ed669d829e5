/*
 * Checks that MostWatchedWidgetBundle reads widget options that hold parallel image and station
 * arrays plus a position. It should step around the ends of the arrays and read the item at the
 * current position. Options with no arrays should give an empty bundle.
 */
package com.ralrevex.orionandroid.widgets.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MostWatchedWidgetBundleTest {

    @Test
    public void positionsWrapAroundTheStoredItems() {
        Bundle options = new Bundle();
        options.putStringArray(MostWatchedWidgetBundle.IMAGES_URIS_ARRAY, new String[]{"a.png", "b.png", "c.png"});
        options.putStringArray(MostWatchedWidgetBundle.STATIONS_IDS_ARRAY, new String[]{"s1", "s2", "s3"});
        options.putInt(MostWatchedWidgetBundle.POSITION, 2);

        MostWatchedWidgetBundle bundle = new MostWatchedWidgetBundle(options);

        // The results fit next and previous working from the stored position 2 of three without
        // changing it: next gives (2+1)%3 = 0, previous gives 2-1 = 1, and the item read
        // afterwards is still the third.
        assertEquals(0, bundle.next());
        assertEquals(1, bundle.previous());
        assertEquals("s3", bundle.getStationId());
        assertEquals("c.png", bundle.getImageUri());
    }

    @Test
    public void optionsWithoutItemsAreEmpty() {
        MostWatchedWidgetBundle bundle = new MostWatchedWidgetBundle(new Bundle());

        assertTrue(bundle.isEmpty());
        // With no items, next still answers 0, and the station id reads as an empty string rather
        // than null.
        assertEquals(0, bundle.next());
        assertEquals("", bundle.getStationId());
    }
}
