/*
 * Checks the paging range. The first page is items 1 to 20, and each next page continues after the
 * previous end with the same length. A range can also be read from a request's range parameter,
 * where a parameter put on the request takes priority over the URI.
 */
package com.ralrevex.orionandroid.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import by.istin.android.xcore.source.DataSourceRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RangeTest {

    @Test
    public void pagesFollowEachOtherWithTheSameLength() {
        Range first = Range.create();
        assertEquals("1-20", first.getValue());
        Range second = first.next();
        // 21-40 covers 40 - 21 + 1 = 20 items, the same length as the first page.
        assertEquals("21-40", second.getValue());
        assertEquals(20, second.length());
        assertEquals("41-60", second.next().getValue());
    }

    @Test
    public void theRequestsRangeGivesItsZeroBasedStart() {
        DataSourceRequest request = new DataSourceRequest("https://host/items?range=21-40");
        Range range = Range.parse(request);
        assertEquals(21, range.getStart());
        assertEquals(40, range.getEnd());
        // parseAndGetStart gives the zero-based start, 21 - 1 = 20; without a range it gives 0, as
        // the last test shows.
        assertEquals(20, Range.parseAndGetStart(request));
        assertFalse(range.isDefault());
        // A parameter put on the request wins over the URI.
        request.putParam("range", "1-1");
        assertTrue(Range.parse(request).isFirstItem());
        // 1-1 counts as both the first item and the default range, while 21-40 does not count as
        // default.
        assertTrue(Range.parse(request).isDefault());
    }

    @Test
    public void aRequestWithoutAReadableRangeHasNone() {
        assertNull(Range.parse(new DataSourceRequest("https://host/items")));
        // Both a missing parameter and one that is not a numeric range give null rather than a
        // default range.
        assertNull(Range.parse(new DataSourceRequest("https://host/items?range=abc")));
        assertEquals(0, Range.parseAndGetStart(new DataSourceRequest("https://host/items")));
    }
}
