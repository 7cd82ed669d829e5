/*
 * Checks that FavoritesManager changes its stored favourite channels only after the backend
 * accepts the request, and that it broadcasts each accepted change. A MockWebServer answers the
 * requests with its queued responses, in the order they were queued. setUp releases any core left
 * by another test before initialising M4WBaseCore against the server, and tearDown releases it
 * before shutting the server down.
 */
package com.ralrevex.m4w.ui.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.core.network.BackendConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FavoritesManagerTest {

    private MockWebServer server;
    private Application application;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        application = RuntimeEnvironment.getApplication();
        // an earlier test's signed-in app leaves the process's core initialised
        if (M4WBaseCore.getInstance().isInitialized()) {
            M4WBaseCore.getInstance().release();
        }
        M4WBaseCore.getInstance().init(application, new BackendConfig(server.url("/").toString(), "api/",
                "m4w-app", "NL", "http://player/", "http://ads/", null, null, ""));
    }

    @After
    public void tearDown() throws Exception {
        M4WBaseCore.getInstance().release();
        server.shutdown();
    }

    @Test
    public void aChannelIsAFavouriteOnlyOnceTheBackendTookIt() throws Exception {
        FavoritesManager manager = new FavoritesManager(application);
        // The queued answers pair with the calls in order: the add succeeds, the first remove gets
        // a 500 and the second remove succeeds.
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse());

        manager.addChannelToFavoritesSync("c1");
        // The refusal reaches the caller.
        assertThrows(IllegalStateException.class, () -> manager.removeChannelFromFavoritesSync("c1"));
        // After the refused remove, c1 must still be stored.
        assertTrue(manager.hasFavoriteChannel("c1"));
        // Another manager reads the same kept ids.
        assertTrue(new FavoritesManager(application).hasFavoriteChannels());
        manager.removeChannelFromFavoritesSync("c1");

        // takeRequest hands back the requests in the order they arrived. The first one shows the
        // "api/" prefix and the channel id in the path.
        RecordedRequest added = server.takeRequest();
        assertEquals("POST", added.getMethod());
        assertEquals("/api/users/channels/c1", added.getPath());
        assertEquals("DELETE", server.takeRequest().getMethod());
        assertFalse(manager.hasFavoriteChannel("c1"));
        assertFalse(manager.hasFavoriteChannels());
        // Exactly two broadcasts are sent: one after the accepted add and one after the accepted
        // delete. The refused removal adds none.
        List<Intent> broadcasts = shadowOf(application).getBroadcastIntents();
        assertEquals(2, broadcasts.size());
        assertEquals("com.ralrevex.m4w.ui.FavoriteChannelAdded", broadcasts.get(0).getAction());
        assertEquals("com.ralrevex.m4w.ui.FavoriteChannelRemoved", broadcasts.get(1).getAction());
        // The removal broadcast carries the channel id under this extra name.
        assertEquals("c1", broadcasts.get(1).getStringExtra("extra channel id"));
    }
}
