/*
 * Checks that the TV items take their titles from the app's string resources and that toString
 * gives the same title.
 */
package com.ralrevex.orionandroid.ui.epg;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import by.istin.android.xcore.ContextHolder;

@RunWith(RobolectricTestRunner.class)
public class TvItemTest {

    @Test
    public void titleReadsTheAppsStringResource() {
        // The titles are read through this holder, so it is set first.
        ContextHolder.set(RuntimeEnvironment.getApplication());

        assertEquals("Watch TV", TvItem.WATCH_TV.getTitle());
        assertEquals("TV guide", TvItem.TV_GUIDE.toString());
    }
}
