/*
 * Builds a zapping tile for a live programme and checks its replay icon, with reflection proxies
 * for every dependency. setUp registers a server time and a permission manager in XCoreHelper and
 * loads a Koin module that supplies resource texts. tearDown stops Koin so each test starts from a
 * fresh global context. The programme is a proxy of IWatchTvItem whose times are set relative to a
 * fixed NOW.
 */
package com.ralrevex.orionandroid.viewmodel.watchtv;

import static org.junit.Assert.assertTrue;

import by.istin.android.xcore.XCoreHelper;

import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.model.watchtv.IWatchTvModel;
import com.ralrevex.orionandroid.ui.settings.BackOfficeTestSupport;
import com.ralrevex.orionandroid.viewmodel.listing.controller.ListingReplayRule;

import org.apache.commons.lang3.time.FastDateFormat;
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
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WatchTvProgrammeTileTest {

    /**
     * Fixed server time in milliseconds, so the item's start and end are computed from it rather
     * than from the clock.
     */
    private static final long NOW = 1_700_000_000_000L;
    private static final long MINUTE = 60_000L;

    /** A proxy whose unanswered calls give false, 0 or null. */
    @SuppressWarnings("unchecked")
    private static <T> T service(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(WatchTvProgrammeTileTest.class.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    Object result = handler.invoke(proxy, method, args);
                    // The handler answers first; a null is replaced only for boolean and long
                    // return types, because Proxy would throw a NullPointerException when unboxing
                    // null into a primitive. Other primitive types such as int get no default.
                    if (result == null && method.getReturnType() == boolean.class) {
                        return Boolean.FALSE;
                    }
                    return result == null && method.getReturnType() == long.class ? 0L : result;
                });
    }

    @Before
    public void setUp() {
        BackOfficeTestSupport.setUp("");
        // getServerTime returns NOW; any other call gets the proxy's defaults.
        XCoreHelper.get().registerAppService(IServerTime.APP_SERVICE_KEY, service(IServerTime.class,
                (p, m, a) -> m.getName().equals("getServerTime") ? NOW : null));
        // Every hasPermissions call is granted.
        XCoreHelper.get().registerAppService(IPermissionManager.APP_SERVICE_KEY, service(IPermissionManager.class,
                (p, m, a) -> m.getName().equals("hasPermissions") ? Boolean.TRUE : null));
        Module module = new Module(false, true);
        // Each call returns the invoked method's name as its result.
        IResourceDependencies texts = service(IResourceDependencies.class, (p, m, a) -> m.getName());
        // Adds texts to the module as a single definition for IResourceDependencies.
        module.getDefinitions().add(Definitions.INSTANCE.createSingle(
                kotlin.jvm.JvmClassMappingKt.getKotlinClass(IResourceDependencies.class), null,
                (scope, params) -> texts, new Options(false, true, false), Collections.emptyList(), module.getRootScope()));
        // Koin's global context may already be running in this process; then the module is loaded
        // into it instead of registering a second application.
        Koin koin = GlobalContext.INSTANCE.getOrNull();
        if (koin == null) {
            GlobalContext.INSTANCE.register(KoinApplication.init().modules(module));
        } else {
            koin.loadModules(Collections.singletonList(module), false);
        }
    }

    @After
    public void tearDown() {
        // Stops the global Koin so the next setUp registers a fresh application.
        GlobalContext.INSTANCE.stop();
    }

    /**
     * A repeatable programme airing for half an hour on a station with two hours of start-over and
     * ten minutes of replay: the start-over window holds it, so its zapping tile shows the icon.
     */
    @Test
    public void aLiveProgrammeInsideTheStartOverWindowShowsTheReplayIcon() {
        // Relative to NOW the programme started 30 minutes ago and ends in 30, so it is live.
        IWatchTvModel.IWatchTvItem item = service(IWatchTvModel.IWatchTvItem.class, (p, m, a) -> {
            switch (m.getName()) {
                case "getStartTime": return NOW - 30 * MINUTE;
                case "getEndTime": return NOW + 30 * MINUTE;
                // Both the station's replay flag and isRepeatable return true.
                case "getStationReplayTvEnabled": case "isRepeatable": return Boolean.TRUE;
                case "getStationReplayTvAvailability": return 10 * MINUTE;
                case "getStationStartOverAvailability": return 120 * MINUTE;
                case "getStationReplayTvVosdalAvailability": return Long.MIN_VALUE;
                default: return null;
            }
        });

        IProgrammeTile tile = WatchTvProgrammeTile.fromWatchTvItem(item, FastDateFormat.getInstance("HH:mm"),
                new ListingReplayRule());

        // NOW minus the start is 30 minutes: inside the 120-minute start-over availability but
        // past the 10-minute replay one, and the icon is still expected.
        assertTrue(tile.isLive());
        assertTrue(tile.isReplayAvailable());
    }
}
