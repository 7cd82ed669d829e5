package com.ralrevex.orionandroid.xcore.impl.processor.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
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

import com.ralrevex.orionandroid.xcore.impl.http.DeleteDataSourceRequest;
import com.ralrevex.orionandroid.xcore.impl.model.Search;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class RecentSearchProcessorTest {

    public static class SearchProvider extends ContentProvider {
        @Override
        protected IDBContentProviderSupport createContentProviderSupport(final Context context) {
            IDBContentProviderSupport support = new DBContentProviderSupport(context, new SQLiteSupport("search"), Search.class) {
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
        Robolectric.buildContentProvider(SearchProvider.class).create(info);
        XCoreHelper.get().registerAppService("xcore:okhttpdatasource", new OkHttpTestDataSource());
        XCoreHelper.get().registerAppService(RecentSearchProcessor.SYSTEM_SERVICE_KEY, new RecentSearchProcessor());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void run(DataSourceRequest request, String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        Core.with(app).setProcessorKey(RecentSearchProcessor.SYSTEM_SERVICE_KEY).setDataSourceKey("xcore:okhttpdatasource")
                .setDataSourceRequest(request).executeSync();
    }

    private String storedRecent() {
        Cursor cursor = ContentProvider.core().table(Search.TABLE).projection(Search.RESPONSE)
                .where(Search.TYPE + "=?").whereArgs(Search.TYPE_RECENT).cursor();
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }

    @Test
    public void aLoadKeepsTheListAndADeleteDropsIt() throws Exception {
        String url = server.url("/search/recent").toString();
        run(new DataSourceRequest(url), "{\"entries\":[1]}");
        run(new DataSourceRequest(url), "{\"entries\":[2]}");
        // the response is kept as read, line by line, each line ending in a new line
        assertEquals("{\"entries\":[2]}\n", storedRecent());

        run(new DeleteDataSourceRequest(url), "");
        assertNull(storedRecent());
    }
}
