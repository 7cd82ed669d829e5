/*
 * Tests the recent-search store. ThinkAnalyticsRecentSearchUpdateExecutable saves an opened search
 * result into a RecentSearch table, and ThinkAnalyticsRecentSearchExecutable reads the saved
 * results back newest first. Before each test a fresh Robolectric provider is registered as the
 * database service, along with a server time that grows on each read, so each saved entry is later
 * than the one before and the order checks depend on that. The file also checks the default
 * recording status set by ThinkAnalyticsProcessSearchResultExecutable and the Java serialization
 * of a search response.
 */
package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.pm.ProviderInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.db.impl.sqlite.SQLiteSupport;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.provider.impl.DBContentProviderSupport;

import com.google.gson.Gson;
import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.di.koin.AppServicesModuleKt;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.horizonconfig.OrionHorizonConfig;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.executable.ThinkAnalyticsProcessSearchResultExecutable;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.executable.ThinkAnalyticsRecentSearchExecutable;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.executable.ThinkAnalyticsRecentSearchUpdateExecutable;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model.IThinkAnalyticsSearchResultModel;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model.ThinkAnalyticsSearchResultModel;
import com.ralrevex.orionandroid.xcore.gson.thinkanalyticssearch.ThinkAnalyticsSearchResponse;
import com.ralrevex.orionandroid.xcore.impl.model.RecentSearch;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThinkAnalyticsRecentSearchTest {

    /**
     * Content provider with only the RecentSearch table, registered under the package-derived key
     * so the executables find it.
     */
    public static class RecentSearchProvider extends ContentProvider {
        @Override
        protected IDBContentProviderSupport createContentProviderSupport(final Context context) {
            IDBContentProviderSupport support = new DBContentProviderSupport(context, new SQLiteSupport("recent"), RecentSearch.class) {
                @Override
                public String getAppServiceKey() {
                    return XCoreHelper.getContentProviderKey(context.getPackageName());
                }
            };
            XCoreHelper.get().registerAppService(support.getAppServiceKey(), support);
            return support;
        }
    }

    /** Server time that moves on by a second at each read, so each stored search is newer. */
    private static final class TickingServerTime implements IServerTime {
        /**
         * Starts at 1_000_000 ms. The first getServerTime returns 1_001_000 and the second
         * 1_002_000, so two saves always get distinct, rising times.
         */
        private long time = 1_000_000L;

        @Override
        public String getAppServiceKey() {
            return APP_SERVICE_KEY;
        }

        @Override
        public void refreshTime(String timeServiceUrlQuery, ISuccess<Long> timeListener, ISuccess<Exception> errorListener) {
        }

        @Override
        public void setTimeZoneForDateFormat(SimpleDateFormat simpleDateFormat) {
        }

        @Override
        public long getServerTime() {
            time += 1000L;
            return time;
        }

        @Override
        public long getYear() {
            // A fixed year keeps any year-based logic the same on every run.
            return 2026;
        }

        /**
         * Unlike getServerTime, this does not advance the clock: after one read it returns
         * 1_001_000 / 1000 = 1001.
         */
        @Override
        public long getServerTimeInSeconds() {
            return time / 1000L;
        }

        @Override
        public void updateTimeZone(Calendar c) {
        }

        @Override
        public boolean isWrongTime(long toCompareTime) {
            return false;
        }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = app.getPackageName();
        Robolectric.buildContentProvider(RecentSearchProvider.class).create(info);
        // Registered under the interface's service key, so lookups of server time by that key get
        // this ticking stub.
        XCoreHelper.get().registerAppService(IServerTime.APP_SERVICE_KEY, new TickingServerTime());
    }

    /**
     * Builds a search result in which only the name, channel name and content source vary. The
     * event id is derived from the name (for example "event-News"), and the other fields are fixed
     * values that the read-back checks can compare.
     */
    private static IThinkAnalyticsSearchResultModel result(String name, String channelName, int contentSource) {
        return ThinkAnalyticsSearchResultModel.builder()
                .setName(name).setChannelName(channelName).setContentSource(contentSource)
                .setEventId("event-" + name).setStationId("station-1")
                .setNumberOfEpisodes(3).setSeasonCount(1).setCollapseSeries(false).setSeriesExists(true)
                .setChannelNameAvailable(true).setDurationInSeconds(1800)
                .setAvailabilityStart(-1).setAvailabilityEnd(-1).setReplay(true)
                .setRecordingStatus("recorded").setProductEntitlementState("").setLive(false)
                .setSeriesType("show").setEntitled(true)
                .build();
    }

    @Test
    public void anOpenedResultComesBackFirstAmongTheRecentSearches() throws Exception {
        assertTrue(new ThinkAnalyticsRecentSearchUpdateExecutable(result("News", "One", 1)).execute());
        // Saved second, so it gets the later time and comes back first. Its content source 101 is
        // read back as a channel, and its display name is taken from the channel name because the
        // name is empty.
        assertTrue(new ThinkAnalyticsRecentSearchUpdateExecutable(result("", "Channel Two", 101)).execute());

        // Reads every saved entry, newest first.
        List<IThinkAnalyticsSearchResultModel> recent = new ThinkAnalyticsRecentSearchExecutable().execute();

        assertEquals(2, recent.size());
        IThinkAnalyticsSearchResultModel channel = recent.get(0);
        assertTrue(channel.isChannel());
        assertEquals("Channel Two", channel.getNameByResultType());
        IThinkAnalyticsSearchResultModel listing = recent.get(1);
        // Content source 1 is read back as a linear listing.
        assertTrue(listing.isLinear());
        assertEquals("News", listing.getNameByResultType());
        assertEquals("event-News", listing.getEventId());
        assertEquals(3, listing.getNumberOfEpisodes());
        assertEquals("recorded", listing.getRecordingStatus());
        // The event id, episode count, recording status and replay flag survive the save and read,
        // not only the name.
        assertTrue(listing.isReplay());
    }

    @Test
    public void theSameSearchIsKeptOnceAndOnlyFiveAreKept() throws Exception {
        // Saves Show 0 to Show 5 in turn, so newest first they stand as 5, 4, 3, 2, 1, 0.
        for (int i = 0; i < 6; i++) {
            new ThinkAnalyticsRecentSearchUpdateExecutable(result("Show " + i, "One", 2)).execute();
        }
        // Saving Show 3 again moves it to the front instead of adding a copy. The list becomes 3,
        // 5, 4, 2, 1, 0, and the limit of five drops Show 0, the oldest.
        new ThinkAnalyticsRecentSearchUpdateExecutable(result("Show 3", "One", 2)).execute();
        // a result without a name is not kept
        assertFalse(new ThinkAnalyticsRecentSearchUpdateExecutable(result(null, null, 2)).execute());

        List<IThinkAnalyticsSearchResultModel> recent = new ThinkAnalyticsRecentSearchExecutable().execute();

        assertEquals(5, recent.size());
        assertEquals("Show 3", recent.get(0).getName());
        assertEquals("Show 5", recent.get(1).getName());
        // The last of the five kept entries is Show 1, which confirms that Show 0 was the one
        // dropped.
        assertEquals("Show 1", recent.get(4).getName());
    }

    @Test
    public void aSearchResultWithNoRecordingStateIsNotMarkedRecorded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts Koin with the app services module and sets the application in the context holders
        // and the config. These global registrations must be in place before the process
        // executable runs.
        GlobalContext.INSTANCE.register(KoinExtKt.androidContext(KoinApplication.init(), app)
                .modules(AppServicesModuleKt.getAppServicesModule()));
        ContextHolder.set(app);
        ContextModule.INSTANCE.setContext(app);
        OrionHorizonConfig.register(app);
        try {
            ThinkAnalyticsSearchResponse response = new Gson().fromJson("{\"name\":\"News\",\"contentSource\":\"2\"}",
                    ThinkAnalyticsSearchResponse.class);

            // The response has no recording status, and the executable turns that into an empty
            // string rather than null.
            assertEquals("", new ThinkAnalyticsProcessSearchResultExecutable(response).execute().getRecordingStatus());
        } finally {
            // Stopping Koin in finally clears the global container so another test can start it
            // again.
            GlobalContextExtKt.stopKoin();
        }
    }

    @Test
    public void aSearchResultWithProductAndSeriesPassesThroughJavaSerialization() throws Exception {
        // Nested product and series objects are included so the round trip also covers the types
        // of those fields.
        ThinkAnalyticsSearchResponse response = new Gson().fromJson(
                "{\"name\":\"News\",\"product\":{\"currency\":\"EUR\"},\"series\":{\"seriesId\":\"s-1\"}}",
                ThinkAnalyticsSearchResponse.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Try-with-resources closes the stream, which flushes its buffer before the bytes are read
        // back.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(response);
        }

        ThinkAnalyticsSearchResponse copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            // The copy is rebuilt from bytes alone, so matching values show the nested objects
            // were serialized along with the response.
            copy = (ThinkAnalyticsSearchResponse) in.readObject();
        }
        assertEquals("EUR", copy.getProduct().getCurrency());
        assertEquals("s-1", copy.getSeries().getSeriesId());
    }
}
