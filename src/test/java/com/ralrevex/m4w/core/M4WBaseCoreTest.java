/*
 * Drives the M4WBaseCore networking stack against a MockWebServer. Each test starts from a freshly
 * initialised core pointed at the server, queues canned JSON replies, then checks both the
 * requests the client sent and the models it parsed. The tests cover login with the bearer and
 * device-id headers on later calls, token refresh after a 401, an error status thrown as
 * NetworkException, an async callback landing on the main looper, and the consents switch writing
 * back the profile. Replies are served in the order they are enqueued, so each test queues them in
 * the exact order its calls are made.
 */
package com.ralrevex.m4w.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import org.robolectric.RuntimeEnvironment;

import com.ralrevex.m4w.core.api.ICallbackAPI;
import com.ralrevex.m4w.core.exception.NetworkException;
import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.OptIn;
import com.ralrevex.m4w.core.models.Videos;
import com.ralrevex.m4w.core.network.BackendConfig;
import com.ralrevex.m4w.core.utils.ChannelsUtil;
import com.ralrevex.m4w.core.utils.VideosUtil;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.ui.settings.terms.RecommendationOboFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class M4WBaseCoreTest {

    /**
     * Canned login reply with device id dev1, access token a1 and refresh token r1, which later
     * assertions expect to find in headers and refresh bodies.
     */
    private static final String LOGIN = "{\"device_id\":\"dev1\",\"token\":{\"token_access\":\"a1\",\"token_refresh\":\"r1\"}}";

    /**
     * Created fresh in setUp; its root URL becomes the backend base, so the core's calls land
     * here.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // an earlier test's signed-in app leaves the process's core initialised
        if (M4WBaseCore.getInstance().isInitialized()) {
            M4WBaseCore.getInstance().release();
        }
        // The base is the mock server root with the prefix api/v1/, which is why request paths are
        // asserted as /api/v1/....
        BackendConfig config = new BackendConfig(server.url("/").toString(), "api/v1/", "m4w-app",
                "NL", "http://player/", "http://ads/", null, null, "");
        // Initialised after any leftover core has been released, so each test starts
        // unauthenticated against its own server.
        M4WBaseCore.getInstance().init(RuntimeEnvironment.getApplication(), config);
    }

    @After
    public void tearDown() throws Exception {
        // Releasing here lets the next test's setUp initialise the singleton anew.
        M4WBaseCore.getInstance().release();
        server.shutdown();
    }

    /**
     * The login reply must be queued before authenticate is called, because the client is answered
     * with whatever reply is next in the queue.
     */
    private void login() throws Exception {
        server.enqueue(new MockResponse().setBody(LOGIN));
        M4WBaseCore.getInstance().authenticate("s3cret");
    }

    @Test
    public void authenticateLogsInAndLaterRequestsCarryTheCredentials() throws Exception {
        login();
        server.enqueue(new MockResponse().setBody(
                "{\"videos\":[{\"video_id\":\"v1\",\"title\":\"Clip\",\"duration\":90}],\"page\":{\"page_size\":24}}"));

        // This request follows login, so takeRequest below returns the login request first and
        // this one second.
        Videos videos = VideosUtil.getVideos("channels/c1/videos", new HashMap<String, String>());

        RecordedRequest loginRequest = server.takeRequest();
        // Login goes to the secret endpoint, with the password sent as the token field of the JSON
        // body.
        assertEquals("/api/v1/auth/login/secret", loginRequest.getPath());
        assertTrue(loginRequest.getBody().readUtf8().contains("\"token\":\"s3cret\""));
        RecordedRequest videosRequest = server.takeRequest();
        assertEquals("/api/v1/channels/c1/videos", videosRequest.getPath());
        // Both credentials come from the login reply: access token a1 as Bearer, and device id
        // dev1.
        assertEquals("Bearer a1", videosRequest.getHeader("Authorization"));
        assertEquals("dev1", videosRequest.getHeader("X-Device-Id"));
        assertTrue(M4WBaseCore.getInstance().isAuthenticated());
        assertEquals("Clip", videos.getVideos().get(0).getTitle());
        assertEquals(Integer.valueOf(90), videos.getVideos().get(0).getDuration());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestRepeatedOnce() throws Exception {
        login();
        // The queue order is login, then 401 for the channel list, then the refresh reply with a2
        // and r2, then the repeated channel list.
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setBody(
                "{\"device_id\":\"dev1\",\"token\":{\"token_access\":\"a2\",\"token_refresh\":\"r2\"}}"));
        server.enqueue(new MockResponse().setBody("[{\"channel_id\":\"c1\",\"title\":\"One\"}]"));

        List<Channel> channels = ChannelsUtil.getListChannels("channels", null, null);

        // Skips the login request and the first channel request, which got the 401.
        server.takeRequest();
        server.takeRequest();
        RecordedRequest refresh = server.takeRequest();
        assertEquals("/api/v1/auth/refresh", refresh.getPath());
        // The refresh body carries r1, the refresh token from the login reply.
        assertTrue(refresh.getBody().readUtf8().contains("\"token_refresh\":\"r1\""));
        // The repeated request carries the new access token a2.
        assertEquals("Bearer a2", server.takeRequest().getHeader("Authorization"));
        assertEquals("One", channels.get(0).getTitle());
        // The refreshed access token is kept by the app module, so calls after this one use a2.
        assertEquals("a2", M4WBaseCore.getInstance().getAppModule().getToken());
    }

    @Test
    public void anErrorStatusIsThrownAsNetworkException() throws Exception {
        // No login happens here, and the 500 reply alone must surface as NetworkException carrying
        // that code.
        server.enqueue(new MockResponse().setResponseCode(500));
        try {
            VideosUtil.getListVideos("videos", null);
            // Reaching this line means nothing was thrown, which fails the test.
            fail();
        } catch (NetworkException e) {
            assertEquals(500, e.getCode());
        }
    }

    @Test
    public void asyncOptInIsReportedOnTheMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"activity_opt_in\":true}"));
        final AtomicReference<Object> outcome = new AtomicReference<>();
        M4WBaseCore.getInstance().getOptInAPI().getAsyncOptIn(new ICallbackAPI<OptIn>() {
            @Override
            public void onSuccess(OptIn data) {
                // Stores a marker string instead of the data when the callback runs off the main
                // looper, so the instanceof check below fails and shows that marker.
                outcome.set(Looper.myLooper() == Looper.getMainLooper() ? data : "off main thread");
            }

            @Override
            public void onError(Exception ex) {
                outcome.set(ex);
            }
        });
        // Polls up to 500 times, 10 ms apart (about 5 seconds), draining the paused main looper
        // each time so that a posted callback can run.
        for (int i = 0; i < 500 && outcome.get() == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // The outcome's text is the failure message: null if nothing came, the marker, or the
        // error.
        assertTrue(String.valueOf(outcome.get()), outcome.get() instanceof OptIn);
        // Opt-in is read from the user profile endpoint.
        assertEquals("/api/v1/users/profile", server.takeRequest().getPath());
    }

    /** The consents page's best-of-web switch changes the recommendation opt-in alone: the profile's declined activity opt-in stays declined. */
    @Test
    public void theBestOfWebSwitchKeepsTheProfilesActivityOptIn() throws Exception {
        // The first reply is the profile read, with activity opt-in declined and recommendation
        // opt-in as the string "true"; the second answers the later write with an empty object.
        server.enqueue(new MockResponse().setBody("{\"activity_opt_in\":false,\"recommendation_opt_in\":\"true\"}"));
        server.enqueue(new MockResponse().setBody("{}"));
        // Inflated with the app theme and no parent, giving the section's views without hosting
        // the fragment.
        View root = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
                .inflate(R.layout.fragment_settings_recommendations, null);
        // The shared context is set before the section is initialised, because the fragment is
        // never attached to an activity.
        ContextModule.INSTANCE.setContext(RuntimeEnvironment.getApplication());
        new RecommendationOboFragment().initBestOfWebSection(root);
        CompoundButton switcher = root.findViewById(R.id.best_of_web_switcher);
        // Same polling as above, until the profile read has switched the switch on.
        for (int i = 0; i < 500 && !switcher.isChecked(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(switcher.isChecked());

        // the user switches it off
        switcher.performClick();
        // The first request is the profile read that set the switch.
        assertEquals("/api/v1/users/profile", server.takeRequest().getPath());
        // Waits up to five seconds for the write that the click triggers.
        String put = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        assertTrue(put, put.contains("\"recommendation_opt_in\":\"false\""));
        // The write still holds the activity opt-in false that was read, rather than a changed
        // value.
        assertTrue(put, put.contains("\"activity_opt_in\":false"));
    }
}
