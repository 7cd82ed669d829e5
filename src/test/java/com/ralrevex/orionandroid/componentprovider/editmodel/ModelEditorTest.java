/*
 * Runs ModelEditor against a MockWebServer and an in-memory provider for Channel, Video and
 * SearchCache. setUp wires the services the editor reaches through XCoreHelper: a config whose
 * base URLs point at the server, a Gson factory, a test OkHttp data source and the processors.
 * Each test queues responses in the order the editor's requests will arrive, and reads the paths
 * back with nextPath. It then checks stored channel columns, or content URIs notified through
 * Robolectric's content resolver. Channel rows are keyed "ch-" plus the station id by
 * insertChannel, and both channelValue and the server's JSON use the same key.
 */
package com.ralrevex.orionandroid.componentprovider.editmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.db.impl.sqlite.SQLiteSupport;
import by.istin.android.xcore.preference.PreferenceHelper;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.provider.impl.DBContentProviderSupport;
import by.istin.android.xcore.source.OkHttpTestDataSource;

import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.gson.GsonFactory;
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory;
import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.dbentities.video.Video;
import com.ralrevex.orionandroid.extensions.common.IError;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.unspecified.LearnEventModel;
import com.ralrevex.orionandroid.model.websession.ParentalSettings;
import com.ralrevex.orionandroid.xcore.impl.model.ActionStatus;
import com.ralrevex.orionandroid.xcore.impl.model.SearchCache;
import com.ralrevex.orionandroid.xcore.impl.processor.PostEmptyResultProcessor;
import com.ralrevex.orionandroid.syncmodel.SyncModel;
import com.ralrevex.orionandroid.xcore.impl.processor.channel.ChannelsProcessor;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ModelEditorTest {

    /**
     * Provider over a database named "edit"; it registers its support under the package's
     * content-provider key, which is also what its getAppServiceKey returns, so the editor and
     * ChannelsProcessor can find it through XCoreHelper.
     */
    public static class EditProvider extends ContentProvider {
        @Override
        protected IDBContentProviderSupport createContentProviderSupport(final Context context) {
            IDBContentProviderSupport support = new DBContentProviderSupport(context, new SQLiteSupport("edit"), Channel.class, Video.class, SearchCache.class) {
                @Override
                public String getAppServiceKey() {
                    return XCoreHelper.getContentProviderKey(context.getPackageName());
                }
            };
            XCoreHelper.get().registerAppService(support.getAppServiceKey(), support);
            return support;
        }
    }

    /** The build's config with its base URL on the test server; the rest is never read here. */
    static final class ServerConfig extends HorizonConfig {
        /**
         * The server root without its trailing slash, as built in setUp.
         */
        private final String url;

        ServerConfig(Context context, String url) {
            super(context);
            this.url = url;
        }

        /**
         * Matches the SYSTEM_SERVICE_KEY the config is registered under in setUp.
         */
        @Override public String getAppServiceKey() { return SYSTEM_SERVICE_KEY; }
        @Override public String getBackOfficeBaseUrl(String brandName) { return url; }
        @Override public String getBuildConfigUrl() { return url; }
        @Override public String getBrand() { return "test"; }
        @Override public Integer getBuildVersion() { return 1; }
        @Override public String getCountrySuffix() { return ""; }
        @Override public String getDrmDeviceId() { return "drm"; }
        @Override public String getLocalDeviceId() { return "device"; }
        @Override public String getPrefixCQ5() { return ""; }
        @Override public String getSuffixCQ5() { return ""; }
        @Override public boolean isDebug() { return false; }
        @Override public boolean isLarge() { return false; }
    }

    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh server, started in
     * setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private Application app;
    private ModelEditor editor;

    @Before
    public void setUp() throws Exception {
        // Started first so the server has its address when the base URL is built below.
        server.start();
        app = RuntimeEnvironment.getApplication();
        ContextHolder.set(app);
        ContextModule.INSTANCE.setContext(app);
        ProviderInfo info = new ProviderInfo();
        info.authority = app.getPackageName();
        Robolectric.buildContentProvider(EditProvider.class).create(info);
        // The "nl" value shows up as the /nl/ segment in every expected request path.
        PreferenceHelper.set("countryCode", "nl");
        String base = server.url("/").toString();
        XCoreHelper.get().registerAppService(HorizonConfig.SYSTEM_SERVICE_KEY, new ServerConfig(app, base.substring(0, base.length() - 1)));
        XCoreHelper.get().registerAppService(IGsonFactory.APP_SERVICE_KEY, new GsonFactory());
        XCoreHelper.get().registerAppService("xcore:okhttpdatasource", new OkHttpTestDataSource());
        XCoreHelper.get().registerAppService(PostEmptyResultProcessor.SYSTEM_SERVICE_KEY, new PostEmptyResultProcessor());
        // Built over the provider EditProvider registered; the reset test relies on it to store
        // the reloaded channel list.
        XCoreHelper.get().registerAppService(ChannelsProcessor.SYSTEM_SERVICE_KEY, new ChannelsProcessor(XCoreHelper.get().getContentProvider(), new SyncModel()));
        editor = new ModelEditor();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Waits up to 5 seconds for the next request in arrival order, so successive calls pair up
     * with successive editor requests; the path includes the query string.
     */
    private String nextPath() throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no request reached the server", request);
        return request.getPath();
    }

    /**
     * Row keyed "ch-" + stationId and always entitled (1); position and visibility are given by
     * the caller.
     */
    private static void insertChannel(String stationId, int position, int visible) {
        ContentValues values = new ContentValues();
        values.put(Channel.CHANNEL_ID, "ch-" + stationId);
        values.put(Channel.STATION_ID, stationId);
        values.put(Channel.POSITION, position);
        values.put(Channel.CHANNEL_VISIBILITY, visible);
        values.put(Channel.IS_ENTITLED, 1);
        ContentProvider.writableConnection().insert(Channel.TABLE, values);
    }

    /**
     * Reads one column of the channel row for the station; an SQL NULL comes back as Java null and
     * the cursor is closed in every case.
     */
    private static Integer channelValue(String stationId, String column) {
        Cursor cursor = ContentProvider.core().table(Channel.TABLE).projection(column)
                .where(Channel.CHANNEL_ID + "=?").whereArgs("ch-" + stationId).cursor();
        try {
            return cursor.isNull(0) ? null : cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Exact URI match against every notifyChange that Robolectric's resolver recorded so far.
     */
    private boolean notified(Uri uri) {
        return shadowOf(app.getContentResolver()).getNotifiedUris().stream().anyMatch(n -> n.uri.equals(uri));
    }

    /** Learn events, parental settings and the opt-in each go to their own address of the user's profile. */
    @Test
    public void theCustomersPostsReachTheUsersAddresses() throws Exception {
        // One empty success response for each of the three posts.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse());
        }
        editor.postParentalSettings(new ParentalSettings());
        assertEquals("/oesp/v2/nl/eng/android/profile/parental/set?_httptype=POST", nextPath());

        editor.postLearnEvents(LearnEventModel.newBuilder().setActionId(1).setListingId("l1").build());
        assertEquals("/oesp/v2/nl/eng/android/learn-actions?_httptype=POST", nextPath());

        editor.updateSkoOptInStatus(true, null);
        assertEquals("/oesp/v2/nl/eng/android/profile/activate/sko?_httptype=POST", nextPath());
    }

    /**
     * Showing a station's channel writes it visible and posts the list; an entitlement change is
     * written without a post; a failed post reaches the error listener on the main thread.
     */
    @Test
    public void channelEditsAreStoredAndPostedAndTheirErrorsHeard() throws Exception {
        // s1 starts hidden and s2 visible, so the visibility and entitlement edits below each show
        // up as a changed column.
        insertChannel("s1", 1, 0);
        insertChannel("s2", 2, 1);
        // Responses are used in request order: the success answers the visibility post and the 500
        // answers the updateChannels post.
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse().setResponseCode(500));

        editor.updateChannelVisibility("s1", null);
        assertEquals("/oesp/v2/nl/eng/android/profile/stations?_httptype=POST", nextPath());
        // No nextPath follows, since an entitlement change is only written; if it posted, it would
        // use up the 500 response meant for updateChannels.
        editor.updateStationEntitledState("s2", false);

        final AtomicReference<Throwable> error = new AtomicReference<>();
        editor.updateChannels(new IError<Throwable>() {
            @Override
            public void onError(Throwable e) {
                // Fails inside the callback if the error is delivered on any thread other than the
                // main looper.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                error.set(e);
            }
        });
        // Takes the updateChannels request so the 500 has been served before the wait.
        nextPath();
        // Polls up to 100 times 20 ms, about 2 seconds, idling the main looper each round so the
        // posted error callback can run.
        for (int i = 0; i < 100 && error.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(error.get());
        assertEquals(Integer.valueOf(1), channelValue("s1", Channel.CHANNEL_VISIBILITY));
        assertEquals(Integer.valueOf(0), channelValue("s2", Channel.IS_ENTITLED));
        // s1 keeps entitlement 1, so the entitlement edit for s2 touched only s2's row.
        assertEquals(Integer.valueOf(1), channelValue("s1", Channel.IS_ENTITLED));
    }

    /**
     * A reset posts the stored list, then loads the channels again in the server's order; a
     * channel that was hidden stays hidden though the server sends it visible.
     */
    @Test
    public void aResetPostsThenReloadsKeepingHiddenChannelsHidden() throws Exception {
        insertChannel("s1", 1, 0);
        insertChannel("s2", 2, 1);
        // The first response answers the stations post. The second is the reloaded list, with s2,
        // s1 and a new s3 all sent visible.
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse().setBody("{\"channels\":[{\"id\":\"ch-s2\",\"visible\":true},"
                + "{\"id\":\"ch-s1\",\"visible\":true},{\"id\":\"ch-s3\",\"visible\":true}]}"));

        // Passes a null listener, so no error callback is involved here.
        editor.resetChannels(null);

        assertEquals("/oesp/v2/nl/eng/android/profile/stations?_httptype=POST", nextPath());
        // Only the path prefix of the channels request is checked, not its query.
        assertTrue(nextPath().startsWith("/oesp/v2/nl/eng/android/channels"));
        // the processor tells the channels' URI once they are stored
        for (int i = 0; i < 250 && !notified(Channel.URI); i++) {
            // Up to 250 times 20 ms, about 5 seconds.
            Thread.sleep(20);
        }
        // s1 was stored hidden, and it stays 0 although the server sent it visible.
        assertEquals(Integer.valueOf(0), channelValue("s1", Channel.CHANNEL_VISIBILITY));
        assertEquals(Integer.valueOf(1), channelValue("s2", Channel.CHANNEL_VISIBILITY));
        // s2 is first in the server's list, so its position becomes 0 in place of its inserted 2.
        assertEquals(Integer.valueOf(0), channelValue("s2", Channel.POSITION));
    }

    /** An action event tells the action's status URI; clearing the search cache empties its table. */
    @Test
    public void actionEventsNotifyAndTheSearchCacheClears() {
        // One row so the count after clearing shows that the table was emptied.
        ContentValues values = new ContentValues();
        values.put(SearchCache.KEY, "q");
        ContentProvider.writableConnection().insert(SearchCache.TABLE, values);

        editor.onActionEvent("ACTION_UPDATE_ACTIONS");
        editor.clearSearchCache();

        // The notified URI is ActionStatus.URI with the action name appended as a path segment.
        assertTrue(notified(Uri.withAppendedPath(ActionStatus.URI, "ACTION_UPDATE_ACTIONS")));
        assertEquals(0, ContentProvider.core().table(SearchCache.TABLE).count());
    }
}
