/*
 * Checks ISO 8601 duration conversion: PT1H30M is 3,600,000 + 1,800,000 = 5,400,000 ms, null falls
 * back to the given default, and a string without the P and T designators throws.
 */
package com.ralrevex.orionandroid.extensions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringKtTest {

    @Test
    public void anIso8601DurationBecomesMillis() {
        assertEquals(5_400_000L, StringKt.convertIso8601toMillis("PT1H30M"));
        assertEquals(7L, StringKt.convertIso8601toMillis(null, 7L));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aMalformedDurationIsRefused() {
        StringKt.convertIso8601toMillis("1H30M");
    }
}
