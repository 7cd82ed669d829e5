package com.ralrevex.orionandroid.componentprovider.bulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.os.Looper;

import com.google.common.collect.Range;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.koin.core.definition.Definitions;
import org.koin.core.definition.Options;
import org.koin.core.module.Module;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.db.impl.sqlite.SQLiteSupport;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.provider.impl.DBContentProviderSupport;

import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.network.login.IOptInManager;
import com.ralrevex.orionandroid.network.login.OptInManager;
import com.ralrevex.orionandroid.network.okhttp.IHttp;
import com.ralrevex.orionandroid.network.okhttp.OkHttp;
import com.ralrevex.orionandroid.network.okhttp.requestbuilder.DefaultHttpRequestBuilder;
import com.ralrevex.orionandroid.network.outage.IOutage;
import com.ralrevex.orionandroid.ui.epg.grid.GridEpgFragment;
import com.ralrevex.orionandroid.xcore.impl.http.ListingBulkHttpAndroidDataSource;
import com.ralrevex.orionandroid.xcore.impl.model.ListingShort;
import com.ralrevex.orionandroid.xcore.impl.outage.Outage;
import com.ralrevex.orionandroid.xcore.processor.ListingEpgProcessor;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The TV guide asks the bulk listing manager for the day it shows: the day's listings of all
 * stations are loaded from the back office and stored, through the processor and data source
 * registered as the app's start registers them.
 */
@RunWith(RobolectricTestRunner.class)
public class BulkListingManagerTest {

    public static class ListingsProvider extends ContentProvider {
        @Override
        protected IDBContentProviderSupport createContentProviderSupport(final Context context) {
            IDBContentProviderSupport support = new DBContentProviderSupport(context, new SQLiteSupport("bulk"), ListingShort.class) {
                @Override
                public String getAppServiceKey() {
                    return XCoreHelper.getContentProviderKey(context.getPackageName());
                }
            };
            XCoreHelper.get().registerAppService(support.getAppServiceKey(), support);
            return support;
        }
    }

    private final MockWebServer server = new MockWebServer();

    @SuppressWarnings("unchecked")
    private static <T> T service(Class<T> type, String method, Object value) {
        return (T) Proxy.newProxyInstance(BulkListingManagerTest.class.getClassLoader(), new Class<?>[]{type},
                (proxy, m, args) -> m.getName().equals(method) ? value : m.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    private static void declare(Module module, Class<?> type, Object instance) {
        module.getDefinitions().add(Definitions.INSTANCE.createSingle(kotlin.jvm.JvmClassMappingKt.getKotlinClass(type), null,
                (scope, params) -> instance, new Options(false, true, false), Collections.emptyList(), module.getRootScope()));
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        final String baseUrl = server.url("/").toString();
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.set(app);
        ContextModule.INSTANCE.setContext(app);
        ProviderInfo info = new ProviderInfo();
        info.authority = app.getPackageName();
        Robolectric.buildContentProvider(ListingsProvider.class).create(info);
        XCoreHelper.get().registerAppService(IServerTime.APP_SERVICE_KEY,
                service(IServerTime.class, "getServerTime", System.currentTimeMillis()));
        XCoreHelper.get().registerAppService(IPermissionManager.APP_SERVICE_KEY, service(IPermissionManager.class, "", null));
        XCoreHelper.get().registerAppService(IOutage.APP_SERVICE_KEY, new Outage(app, false, baseUrl + "outage"));
        XCoreHelper.get().registerAppService(IOptInManager.APP_SERVICE_KEY, new OptInManager());
        XCoreHelper.get().registerAppService(HorizonConfig.SYSTEM_SERVICE_KEY, new HorizonConfig(app) {
            @Override public String getBaseUrl() { return baseUrl; }
            @Override public String getCountryCode() { return "cl"; }
            @Override public String getOESPLanguage() { return "spa"; }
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
        // as the app's start registers them
        XCoreHelper.get().registerAppService(ListingEpgProcessor.APP_SERVICE_KEY,
                new ListingEpgProcessor(XCoreHelper.get().getContentProvider()));
        XCoreHelper.get().registerAppService(ListingBulkHttpAndroidDataSource.SYSTEM_SERVICE_KEY,
                new ListingBulkHttpAndroidDataSource(new DefaultHttpRequestBuilder()));
        Module module = new Module(false, true);
        declare(module, IHttp.class, new OkHttp(app));
        declare(module, IBulkListingManager.class, new BulkListingManager(app));
        declare(module, IResourceDependencies.class, service(IResourceDependencies.class, "getTimeFormat", "HH:mm"));
        GlobalContext.INSTANCE.register(KoinApplication.init().modules(module));
    }

    @After
    public void tearDown() throws Exception {
        GlobalContext.INSTANCE.stop();
        server.shutdown();
    }

    @Test
    public void theDayThatTheGuideShowsIsLoadedAndStored() throws Exception {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 2);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long day = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long nextDay = calendar.getTimeInMillis();
        long start = day + TimeUnit.HOURS.toMillis(20);
        server.enqueue(new MockResponse().setBody("{\"entryCount\":1,\"totalResults\":1,\"periodStartTime\":" + day
                + ",\"periodEndTime\":" + nextDay + ",\"entries\":[{\"o\":\"st1\",\"l\":[{\"i\":\"l1\",\"t\":\"News\",\"s\":"
                + start + ",\"e\":" + (start + 3600000) + ",\"a\":false,\"r\":false,\"c\":\"news\"}]}]}"));

        new GridEpgFragment().requestShortListing(day + TimeUnit.HOURS.toMillis(19));

        RecordedRequest request = server.takeRequest(30, TimeUnit.SECONDS);
        String dayText = new SimpleDateFormat("yyyyMMdd", Locale.US).format(day);
        assertEquals("/programschedules/" + dayText + "/1", request.getPath().substring(request.getPath().indexOf("/programschedules")));
        IBulkListingManager manager = KoinJavaComponent.get(IBulkListingManager.class);
        for (int i = 0; i < 100 && manager.isCaching(); i++) {
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isCaching());
        assertEquals(Range.closedOpen(day, nextDay), manager.getRange(request.getRequestUrl().toString()));
        try (Cursor cursor = app().getContentResolver().query(ModelContract.getUri(ListingShort.class),
                new String[]{"t", "st_id", "s"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("News", cursor.getString(0));
            assertEquals("st1", cursor.getString(1));
            assertEquals(start, cursor.getLong(2));
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
