package com.ralrevex.orionandroid.xcore.impl.processor;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.db.impl.sqlite.SQLiteSupport;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.provider.impl.DBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.OkHttpTestDataSource;

import com.ralrevex.orionandroid.xcore.impl.model.EntitledInfoModel;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class EntitledInfoArrayProcessorTest {

    public static class EntitlementsProvider extends ContentProvider {
        @Override
        protected IDBContentProviderSupport createContentProviderSupport(final Context context) {
            IDBContentProviderSupport support = new DBContentProviderSupport(context, new SQLiteSupport("entitlements"), EntitledInfoModel.class) {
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
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = app.getPackageName();
        Robolectric.buildContentProvider(EntitlementsProvider.class).create(info);
        XCoreHelper.get().registerAppService("xcore:okhttpdatasource", new OkHttpTestDataSource());
        XCoreHelper.get().registerAppService(EntitledInfoArrayProcessor.APP_SERVICE_KEY,
                new EntitledInfoArrayProcessor(XCoreHelper.get().getContentProvider()));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** As BaseEntitlementsExecutable and MultiEntitlementService run it. */
    private ContentValues[] load(String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        return (ContentValues[]) Core.with(app).setProcessorKey("processor:EntitledInfoArrayProcessor")
                .setDataSourceKey("xcore:okhttpdatasource")
                .setDataSourceRequest(new DataSourceRequest(server.url("/entitlements").toString()))
                .executeSync();
    }

    private String stored(String contentId) {
        Cursor cursor = ContentProvider.core().table(EntitledInfoModel.TABLE)
                .projection(EntitledInfoModel.ENTITLED, EntitledInfoModel.NOT_ENTITLED_REASON)
                .where(EntitledInfoModel.CONTENT_ID + "=?").whereArgs(contentId).cursor();
        try {
            return cursor.getInt(0) + " " + cursor.getString(1);
        } finally {
            cursor.close();
        }
    }

    @Test
    public void aBatchStoresOneRowPerContentIdAndReloadsReplaceThem() throws Exception {
        assertEquals(2, load("[{\"id\":\"a\",\"entitled\":true},{\"id\":\"b\",\"entitled\":false,\"notEntitledReason\":\"notPurchased\"}]").length);
        load("[{\"id\":\"a\",\"entitled\":false,\"notEntitledReason\":\"noSvodEntitlement\"}]");

        assertEquals("0 noSvodEntitlement", stored("a"));
        assertEquals("0 notPurchased", stored("b"));
    }

    @Test
    public void oneItemsAnswerIsStoredAsItsRow() throws Exception {
        assertEquals(1, load("{\"id\":\"c\",\"entitled\":true}").length);

        assertEquals("1 null", stored("c"));
    }
}
