package com.ralrevex.orionandroid.xcore.processor;

import static org.junit.Assert.assertEquals;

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

import com.ralrevex.orionandroid.xcore.impl.model.dvr.DvrMediaBox;
import com.ralrevex.orionandroid.xcore.impl.model.dvr.DvrProfile;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class DvrProcessorTest {

    public static class DvrProvider extends ContentProvider {
        @Override
        protected IDBContentProviderSupport createContentProviderSupport(final Context context) {
            IDBContentProviderSupport support = new DBContentProviderSupport(context, new SQLiteSupport("dvr"), DvrProfile.class, DvrMediaBox.class) {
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
        Robolectric.buildContentProvider(DvrProvider.class).create(info);
        XCoreHelper.get().registerAppService("xcore:okhttpdatasource", new OkHttpTestDataSource());
        XCoreHelper.get().registerAppService(DvrProcessor.SYSTEM_SERVICE_KEY, new DvrProcessor(XCoreHelper.get().getContentProvider()));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void load(String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        Core.with(app).setProcessorKey(DvrProcessor.SYSTEM_SERVICE_KEY).setDataSourceKey("xcore:okhttpdatasource")
                .setDataSourceRequest(new DataSourceRequest(server.url("/settopboxes/profile").toString())).executeSync();
    }

    @Test
    public void theProfilesBoxesReplaceTheStoredOnesUnderTheProfile() throws Exception {
        load("{\"mediaBoxes\":[{\"smartCardId\":\"s1\",\"boxType\":\"HZN\"}]}");
        load("{\"mediaBoxes\":[{\"smartCardId\":\"s2\",\"boxType\":\"EOS\"},{\"smartCardId\":\"s3\",\"boxType\":\"EOS\"}]}");

        Cursor profile = ContentProvider.core().table(DvrProfile.TABLE).projection(DvrProfile.ID).cursor();
        Cursor boxes = ContentProvider.core().table(DvrMediaBox.TABLE_NAME)
                .projection(DvrMediaBox.SMART_CARD_ID_AS_STRING, DvrMediaBox.DVR_PROFILE_ID).order(DvrMediaBox.POSITION).cursor();
        try {
            assertEquals(1, profile.getCount());
            assertEquals(2, boxes.getCount());
            assertEquals("s2", boxes.getString(0));
            assertEquals(profile.getLong(0), boxes.getLong(1));
        } finally {
            profile.close();
            boxes.close();
        }
    }
}
