/*
 * Runs the grid TV guide fragment on a test database and a Koin module of proxy services, then
 * waits for the grid's channel list to change after each filter or search. GuideProvider sets up
 * the tables that channel, listing and storeChannels fill. service turns a handler into an
 * interface proxy, and declare puts that proxy in the module. await polls while running the main
 * looper because the lists arrive later. A drawn row asks for its listings, and once they are read
 * a tap on the row opens the title card.
 */
package com.ralrevex.orionandroid.ui.epg.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.Koin;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.koin.core.definition.Definitions;
import org.koin.core.definition.Options;
import org.koin.core.module.Module;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.db.impl.sqlite.SQLiteSupport;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.provider.impl.DBContentProviderSupport;

import com.ralrevex.horizon.ui.epg.GridEpgDimensions;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.bulk.IBulkListingManager;
import com.ralrevex.orionandroid.componentprovider.listing.IListingReplayRule;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel;
import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.ProgramReminders;
import com.ralrevex.orionandroid.ui.epg.grid.view.EpgGridView;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;
import com.ralrevex.orionandroid.xcore.impl.model.ListingShort;
import com.ralrevex.orionandroid.xcore.impl.model.NdvrRecordingState;
import com.ralrevex.orionandroid.xcore.impl.model.Recording;
import com.ralrevex.orionandroid.xcore.impl.model.VirtualProfile;
import com.ralrevex.orionandroid.xcore.impl.utils.PreferenceUtils;

/**
 * The grid TV guide over the app's database. The services that the app's start would register
 * (server time, permissions, configuration, the active profile, the bulk listing loader, texts)
 * are given here as the test's own.
 */
@RunWith(RobolectricTestRunner.class)
public class GridEpgFragmentTest {

    /**
     * The current time cut down to a whole hour since the epoch, so 10:47:13 UTC becomes 10:00:00.
     * This value is both the server time and the point the stored listing is built around.
     */
    private static final long NOW = TimeUnit.HOURS.toMillis(TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis()));

    /**
     * A content provider over an SQLite database named grid, holding the channel, profile,
     * listing, reminder and recording tables. It registers its support as an app service under the
     * key made from the package name before returning it.
     */
    public static class GuideProvider extends by.istin.android.xcore.ContentProvider {
        @Override
        protected IDBContentProviderSupport createContentProviderSupport(final Context context) {
            IDBContentProviderSupport support = new DBContentProviderSupport(context, new SQLiteSupport("grid"),
                    Channel.class, VirtualProfile.class, ListingShort.class, ProgramReminders.class,
                    NdvrRecordingState.class, Recording.class) {
                @Override
                public String getAppServiceKey() {
                    return XCoreHelper.getContentProviderKey(context.getPackageName());
                }
            };
            XCoreHelper.get().registerAppService(support.getAppServiceKey(), support);
            return support;
        }
    }

    private final List<Long> bulkDays = new ArrayList<>();

    /**
     * Makes a proxy that asks the handler for every call. A null answer for a boolean or long
     * return becomes false or 0, because a proxy may not return null for a primitive. Any other
     * return type gets the handler's answer unchanged.
     */
    @SuppressWarnings("unchecked")
    private static <T> T service(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(GridEpgFragmentTest.class.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    Object result = handler.invoke(proxy, method, args);
                    if (result == null && method.getReturnType() == boolean.class) {
                        return Boolean.FALSE;
                    }
                    return result == null && method.getReturnType() == long.class ? 0L : result;
                });
    }

    /**
     * Adds a Koin single definition for the type's Kotlin class, with no qualifier, whose factory
     * always returns the given instance.
     */
    private static void declare(Module module, Class<?> type, Object instance) {
        module.getDefinitions().add(Definitions.INSTANCE.createSingle(kotlin.jvm.JvmClassMappingKt.getKotlinClass(type), null,
                (scope, params) -> instance, new Options(false, true, false), Collections.emptyList(), module.getRootScope()));
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.set(app);
        ContextModule.INSTANCE.setContext(app);
        ProviderInfo info = new ProviderInfo();
        // The provider's authority is the package name.
        info.authority = app.getPackageName();
        Robolectric.buildContentProvider(GuideProvider.class).create(info);
        // Server time answers getServerTime with NOW, and any other call gets the null default.
        XCoreHelper.get().registerAppService(IServerTime.APP_SERVICE_KEY, service(IServerTime.class,
                (p, m, a) -> m.getName().equals("getServerTime") ? NOW : null));
        // Every boolean permission query answers false through the default, and every other query
        // answers null.
        XCoreHelper.get().registerAppService(IPermissionManager.APP_SERVICE_KEY, service(IPermissionManager.class, (p, m, a) -> null));
        // A config with fixed values: empty urls and suffixes, brand vtr, build 1, and neither
        // debug nor large.
        XCoreHelper.get().registerAppService(HorizonConfig.SYSTEM_SERVICE_KEY, new HorizonConfig(app) {
            @Override public String getBackOfficeBaseUrl(String brandName) { return ""; }
            @Override public String getBuildConfigUrl() { return ""; }
            @Override public String getBrand() { return "vtr"; }
            @Override public Integer getBuildVersion() { return 1; }
            @Override public String getCountrySuffix() { return ""; }
            @Override public String getDrmDeviceId() { return "drm"; }
            @Override public String getLocalDeviceId() { return "device"; }
            @Override public String getPrefixCQ5() { return ""; }
            @Override public String getSuffixCQ5() { return ""; }
            @Override public boolean isDebug() { return false; }
            @Override public boolean isLarge() { return false; }
        });
        // the active profile is a personal one, p1
        IVirtualProfilesModel profile = service(IVirtualProfilesModel.class,
                (p, m, a) -> m.getName().equals("getProfileId") ? "p1" : null);
        Module module = new Module(false, true);
        // The holder answers p1 and the profile model above, and every other call gets null.
        declare(module, IActiveVirtualProfileHolder.class, service(IActiveVirtualProfileHolder.class, (p, m, a) -> {
            switch (m.getName()) {
                case "getActiveProfileId":
                    return "p1";
                case "getActiveProfileModel":
                    return profile;
                default:
                    return null;
            }
        }));
        // Records the first argument of each insert call as a day, so the guide test can check
        // that some came in.
        declare(module, IBulkListingManager.class, service(IBulkListingManager.class, (p, m, a) -> {
            if (m.getName().equals("insert")) {
                bulkDays.add((Long) a[0]);
            }
            return null;
        }));
        // the app's texts: date and time patterns as the resources give them
        declare(module, IResourceDependencies.class, service(IResourceDependencies.class,
                (p, m, a) -> m.getName().contains("Time") ? "HH:mm" : m.getName().contains("Format") ? "dd.MM" : m.getName()));
        // The replay rule answers null, or false for its boolean methods.
        declare(module, IListingReplayRule.class, service(IListingReplayRule.class, (p, m, a) -> null));
        // Koin may still be running from another test class. In that case the module is loaded
        // into it; otherwise a new Koin app is registered with the module.
        Koin koin = GlobalContext.INSTANCE.getOrNull();
        if (koin == null) {
            GlobalContext.INSTANCE.register(KoinApplication.init().modules(module));
        } else {
            koin.loadModules(Collections.singletonList(module), false);
        }
    }

    @After
    public void tearDown() {
        // Stops Koin so the next setUp starts it again with a new module.
        GlobalContext.INSTANCE.stop();
    }

    /**
     * Stores one channel row with channel id c plus the id and with out-of-home and replay off.
     * Its position equals the id, so the stored order is 1, 2, 3.
     */
    private static void channel(long id, String station, String title, String serviceId, boolean entitled) {
        ContentValues values = new ContentValues();
        values.put(Channel.ID, id);
        values.put(Channel.CHANNEL_ID, "c" + id);
        values.put(Channel.STATION_ID, station);
        values.put(Channel.STATION_TITLE, title);
        values.put(Channel.STATION_SERVICE_ID, serviceId);
        values.put(Channel.POSITION, id);
        values.put(Channel.IS_ENTITLED, entitled);
        values.put(Channel.STATION_IS_OUT_OF_HOME_ENABLED, false);
        values.put(Channel.STATION_REPLAY_TV_ENABLED, false);
        ContentProvider.writableConnection().insertOrReplace(Channel.TABLE, values);
    }

    /**
     * Stores one non-empty listing of a station, with id string l plus the id, running from start
     * to end in epoch milliseconds.
     */
    private static void listing(long id, String station, String title, long start, long end) {
        ContentValues values = new ContentValues();
        values.put(ListingShort.ID, id);
        values.put(ListingShort.STATION_ID, station);
        values.put(ListingShort.ID_AS_STRING, "l" + id);
        values.put(ListingShort.TITLE, title);
        values.put(ListingShort.START_TIME, start);
        values.put(ListingShort.END_TIME, end);
        values.put(ListingShort.IS_EMPTY, false);
        ContentProvider.writableConnection().insertOrReplace(ListingShort.TABLE, values);
    }

    /**
     * Polls up to 100 times, sleeping 30 ms and running the main looper each round, for about 3 s
     * at most, until the supplier gives non-null. It returns the last value, which is null if
     * nothing came in time.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 100 && value.get() == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return value.get();
    }

    /**
     * Reads each channel's station_title column, keeping the list order.
     */
    private static List<String> titles(List<ContentValues> channels) {
        List<String> titles = new ArrayList<>();
        for (ContentValues channel : channels) {
            titles.add(channel.getAsString("station_title"));
        }
        return titles;
    }

    /**
     * Waits until the grid holds a list that is a different object from before, compared by
     * identity, and returns its titles. With before null, any list counts.
     */
    private static List<String> shownChannels(EpgGridView grid, List<ContentValues> before) throws InterruptedException {
        return titles(await(() -> grid.getCurrentChannels() != before ? grid.getCurrentChannels() : null));
    }

    /**
     * The grid guide lists the stored channels in their order, then only the streamable ones, then
     * the profile's favourites in the favourites' order; a channel row drawn without listings gets
     * its station's listings read.
     */
    private void storeChannels() {
        // Two is the only channel that is not entitled, and it is the one the streamable filter
        // drops.
        channel(1, "s1", "One", "svc1", true);
        channel(2, "s2", "Two", "svc2", false);
        channel(3, "s3", "Three", "svc3", true);
        ContentValues favourites = new ContentValues();
        favourites.put(VirtualProfile.PROFILE_ID, "p1");
        // Favourites list service ids, so svc3,svc1 orders the channels Three, then One.
        favourites.put(VirtualProfile.FAVORITE_CHANNELS, "svc3,svc1");
        ContentProvider.writableConnection().insertOrReplace(VirtualProfile.TABLE, favourites);
        // a long programme, over the whole of the grid's first screen
        listing(10, "s1", "News", NOW - TimeUnit.HOURS.toMillis(6), NOW + TimeUnit.HOURS.toMillis(2));
        // Both filters are stored as off, so the guide opens on all channels.
        PreferenceUtils.setIsStreamableApplied(false);
        PreferenceUtils.setSubscriptionApplied(false);

    }

    @Test
    public void theGuideShowsTheFilteredChannelsAndReadsTheListingsOfADrawnRow() throws Exception {
        storeChannels();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GridEpgFragment fragment = new GridEpgFragment();
        // commitNow attaches the fragment at once, so its view and grid can be looked up.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        EpgGridView grid = fragment.requireView().findViewById(R.id.mainEPGContent);

        // With before null, the first list the grid gets is enough.
        assertEquals(List.of("One", "Two", "Three"), shownChannels(grid, null));
        // the shown day's listings were asked of the bulk manager
        assertTrue(bulkDays.size() > 0);

        // Kept so the wait below can see the grid swap to a new list.
        List<ContentValues> all = grid.getCurrentChannels();
        fragment.getGridStreamableEditor().setStreamableApplied(true);
        assertEquals(List.of("One", "Three"), shownChannels(grid, all));

        List<ContentValues> streamable = grid.getCurrentChannels();
        // Adding the subscription filter gives the profile's favourites in their own order.
        fragment.getGridSubcriptionEditor().setSubscriptionApplied(true);
        assertEquals(List.of("Three", "One"), shownChannels(grid, streamable));

        // the grid draws its rows, which have no listings yet and ask for them; once One's are read, a
        // tap on its row, the second, opens the title card of its programme
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // The grid gets a 1080 by 1920 size and a layout, so drawing and the tap work on real
        // bounds.
        grid.layout(0, 0, 1080, 1920);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        // Midway between the channel column's right edge and the screen's right edge; with a
        // channel width of 200 that is (200 + 1080) / 2 = 640.
        float x = (GridEpgDimensions.channelWidth + 1080) / 2f;
        // The middle of the second row below the top menu; with a menu of 100 and rows of 80 it is
        // 100 + 80 * 1.5 = 220.
        float secondRow = GridEpgDimensions.topMenuHeight + GridEpgDimensions.rowHeight * 1.5f;
        // Each round draws, taps and looks for a started activity. The first draws find no
        // listings and ask for them, so the tap opens nothing until One's listing has been read.
        TitleCardArguments arguments = await(() -> {
            grid.draw(canvas);
            tap(grid, x, secondRow);
            Intent started = shadowOf(activity).getNextStartedActivity();
            return started == null ? null : started.getParcelableExtra("TITLE_CARD_ARGUMENTS");
        });
        // The title card belongs to listing 10, the News programme on s1.
        assertEquals("l10", arguments.getListingId());
        assertEquals("s1", arguments.getStationId());
    }

    /**
     * A title typed in the search keeps the channels whose title holds it; one that matches none
     * shows the no-results text with the term.
     */
    @Test
    public void theSearchedTitleFiltersTheChannels() throws Exception {
        storeChannels();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GridEpgFragment fragment = new GridEpgFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        EpgGridView grid = fragment.requireView().findViewById(R.id.mainEPGContent);
        List<ContentValues> all = await(grid::getCurrentChannels);

        // A term with a quote matches no title, so the list becomes empty and the empty view shows
        // the term.
        fragment.channelFilterChanged("o'n");
        List<ContentValues> none = await(() -> grid.getCurrentChannels() != all ? grid.getCurrentChannels() : null);
        assertTrue(none.isEmpty());
        TextView empty = fragment.requireView().findViewById(R.id.watch_tv_empty_body);
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.watch_tv_empty).getVisibility());
        assertTrue(empty.getText().toString().contains("o'n"));

        // Matching ignores case: ON keeps only One, and the empty view hides again.
        fragment.channelFilterChanged("ON");
        assertEquals(List.of("One"), shownChannels(grid, none));
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.watch_tv_empty).getVisibility());
    }

    /** A guide with no channel stored at all says that the user is entitled to none. */
    @Test
    public void aGuideWithoutChannelsSaysNoneIsEntitled() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GridEpgFragment fragment = new GridEpgFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        EpgGridView grid = fragment.requireView().findViewById(R.id.mainEPGContent);

        assertTrue(await(grid::getCurrentChannels).isEmpty());
        TextView empty = fragment.requireView().findViewById(R.id.watch_tv_empty_body);
        // The empty body shows the not-entitled text rather than a search message.
        assertEquals(activity.getString(R.string.TITLECARD_NOT_ENTITLED_BODY), empty.getText().toString());
    }

    private static void tap(EpgGridView grid, float x, float y) {
        // Sends a down and an up at the same point 10 ms apart. It then advances the main looper
        // by 400 ms, so anything the tap posted for later runs before the caller checks for a
        // started activity.
        long time = SystemClock.uptimeMillis();
        grid.onTouch(grid, MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.onTouch(grid, MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
