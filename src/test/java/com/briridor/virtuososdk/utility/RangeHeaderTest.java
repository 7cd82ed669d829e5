/*
 * Checks how RangeHeader turns a Range header value and a total length of 1000 into a byte range,
 * a status code and range headers: 206 when part of the file is served, 416 when the range starts
 * past the end, and 200 when no range is given.
 */
package com.briridor.virtuososdk.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class RangeHeaderTest {

    @Test
    public void byteRangeIsServedPartially() {
        RangeHeader header = new RangeHeader("bytes=100-199", 1000);
        RangeHeader.Range range = header.parse();

        assertEquals(100, range.start);
        // The end is inclusive, so 100 through 199 is 199 - 100 + 1 = 100 bytes.
        assertEquals(100, range.contentLength());
        assertEquals(206, header.responseStatusCode());
        assertEquals("bytes 100-199/1000", header.rangeRelatedHeaders().get("Content-Range"));
    }

    @Test
    public void suffixRangeGivesTheLastBytes() {
        RangeHeader header = new RangeHeader("bytes=-300", 1000);
        RangeHeader.Range range = header.parse();

        // A suffix range counts back from the length: 1000 - 300 = 700, running to the last byte,
        // 999.
        assertEquals(700, range.start);
        assertEquals(999, range.end);
    }

    @Test
    public void rangePastTheEndCannotBeSatisfied() {
        // Start 1000 equals the length, one past the last index 999, so no byte can be served.
        RangeHeader header = new RangeHeader("bytes=1000-", 1000);
        header.parse();

        assertFalse(header.isSatisfiable());
        assertEquals(416, header.responseStatusCode());
        assertEquals("bytes */1000", header.rangeRelatedHeaders().get("Content-Range"));
    }

    @Test
    public void noRangeSendsTheWholeFile() {
        RangeHeader header = new RangeHeader("", 1000);
        header.parse();

        assertEquals(200, header.responseStatusCode());
    }
}
