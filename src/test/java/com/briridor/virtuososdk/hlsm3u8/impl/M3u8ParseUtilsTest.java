/*
 * Checks that M3u8ParseUtils.parseMediaInfLine turns one #EXT-X-MEDIA tag line into a map keyed by
 * the class's MEDIA_ constants, with quoted attribute values unquoted.
 */
package com.briridor.virtuososdk.hlsm3u8.impl;

import static org.junit.Assert.assertEquals;

import java.util.Map;
import org.junit.Test;

public class M3u8ParseUtilsTest {

    @Test
    public void mediaLineGivesItsAttributesWithQuotesRemoved() {
        Map<String, String> media = M3u8ParseUtils.parseMediaInfLine(
                "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",LANGUAGE=\"en\",NAME=\"English\",DEFAULT=YES,URI=\"audio/en.m3u8\"");

        // Unquoted values, TYPE here and DEFAULT below, come back exactly as written.
        assertEquals("AUDIO", media.get(M3u8ParseUtils.MEDIA_TYPE));
        assertEquals("aud", media.get(M3u8ParseUtils.MEDIA_GROUP_ID));
        assertEquals("en", media.get(M3u8ParseUtils.MEDIA_LANGUAGE));
        assertEquals("English", media.get(M3u8ParseUtils.MEDIA_NAME));
        assertEquals("YES", media.get(M3u8ParseUtils.MEDIA_DEFAULT));
        assertEquals("audio/en.m3u8", media.get(M3u8ParseUtils.MEDIA_URI));
    }
}
