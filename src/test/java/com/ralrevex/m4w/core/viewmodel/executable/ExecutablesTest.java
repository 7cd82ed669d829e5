/*
 * Tests two executables from the view-model layer. The first runs keyed and unkeyed channel-list
 * requests through a BackendModule pointed at a MockWebServer to check ETag handling. A keyed
 * request sends back the ETag it last got and, on 304, returns the same parsed object again. The
 * second feeds ParentalRatingExecutable videos parsed with Gson and a list of allowed ratings, and
 * checks which ones may play.
 */
package com.ralrevex.m4w.core.viewmodel.executable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.ralrevex.m4w.core.models.Channels;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.core.network.BackendConfig;
import com.ralrevex.m4w.core.network.BackendModule;
import com.ralrevex.m4w.core.viewmodel.IViewModelFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ExecutablesTest {

    @Test
    public void aKeyedListIsAnsweredFromItsLastBodyOnNotModified() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        try {
            IViewModelFactory factory = new BackendModule(RuntimeEnvironment.getApplication(),
                    new BackendConfig(server.url("/").toString(), "api/", "app", "NL", "p", "a", null, null, ""))
                    .getViewModelFactory();
            // Replies are served in order: the first keyed call gets a body with ETag e1, the
            // second keyed call gets 304 with no body, and the unkeyed search gets an empty list.
            server.enqueue(new MockResponse().setHeader("ETag", "e1")
                    .setBody("{\"channels\":[{\"channel_id\":\"c1\"}],\"page\":{\"page_size\":1}}"));
            server.enqueue(new MockResponse().setResponseCode(304));
            server.enqueue(new MockResponse().setBody("{\"channels\":[]}"));
            Map<String, String> options = new HashMap<>();
            options.put("page_size", "1");

            Channels first = factory.getChannelsPagination("channels_all", options, "key").execute();
            Channels second = factory.getChannelsPagination("channels_all", options, "key").execute();
            Channels unkeyed = factory.getChannelsPaginationSearch("channels_all", options).execute();

            // The first request has no ETag to send.
            assertNull(server.takeRequest().getHeader("If-None-Match"));
            // The keyed repeat sends e1 from the first reply.
            assertEquals("e1", server.takeRequest().getHeader("If-None-Match"));
            // The unkeyed search sends no If-None-Match, even though the same path was fetched
            // under a key.
            assertNull(server.takeRequest().getHeader("If-None-Match"));
            // The 304 is answered with the very object from the first call, not a new parse.
            assertSame(first, second);
            assertEquals("c1", second.getChannels().get(0).getChannelId());
            assertTrue(unkeyed.getChannels().isEmpty());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void aVideoPlaysWithoutPinOnlyWithAnUnrestrictedRating() throws Exception {
        Gson gson = new Gson();
        // The ratings come from the video itself, from its channel only, or not at all.
        Video rated = gson.fromJson("{\"parental_rating\":\"16\"}", Video.class);
        Video ratedByChannel = gson.fromJson("{\"channel\":{\"parental_rating\":\"6\"}}", Video.class);
        Video unrated = gson.fromJson("{}", Video.class);

        // The first argument is null in every case, so the outcome rests on the video and the
        // allowed list.
        assertTrue(new ParentalRatingExecutable(null, rated, Arrays.asList("12", "16")).execute());
        // 16 is not among the allowed ratings, so the video does not pass.
        assertFalse(new ParentalRatingExecutable(null, rated, Collections.singletonList("12")).execute());
        // With only the channel rated 6, the video passes when 6 is allowed.
        assertTrue(new ParentalRatingExecutable(null, ratedByChannel, Collections.singletonList("6")).execute());
        // A video with no rating passes even when no rating is allowed.
        assertTrue(new ParentalRatingExecutable(null, unrated, Collections.<String>emptyList()).execute());
    }
}
