/*
 * Checks that the best-of-web link parser turns a path into channel and video ids, and gives null
 * for any path it does not recognise.
 */
package com.ralrevex.orionandroid.deeplink.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralrevex.orionandroid.deeplink.model.BestOfWebArguments;

import org.junit.Test;

public class BestOfWebLinkParserTest {

    /** A shared video link gives its channel and video; a channel link only its channel. */
    @Test
    public void readsChannelAndVideoOfShareLinks() {
        // A path with both a channel and a video segment fills both ids; the channel-only path
        // below leaves the video id null.
        BestOfWebArguments video = new BestOfWebLinkParser().parse("/bestofweb/channel/ch-7/video/v42");
        assertEquals("ch-7", video.getChannelId());
        assertEquals("v42", video.getVideoId());

        BestOfWebArguments channel = new BestOfWebLinkParser().parse("/bestofweb/channel/ch-7");
        assertEquals("ch-7", channel.getChannelId());
        assertNull(channel.getVideoId());
    }

    @Test
    public void otherPathsAreNoBestOfWebLinks() {
        assertNull(new BestOfWebLinkParser().parse("/tvguide"));
        // A bare prefix with a trailing slash but no channel id is expected to give null, not
        // arguments with an empty channel.
        assertNull(new BestOfWebLinkParser().parse("/bestofweb/"));
    }
}
