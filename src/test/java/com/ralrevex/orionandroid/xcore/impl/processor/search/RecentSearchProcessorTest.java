/*
 * Runs RecentSearchProcessor against a MockWebServer and checks the recent-search row of the
 * Search table. Each load should leave the newest body stored. A DeleteDataSourceRequest to the
 * same URL should remove the row. The run helper queues exactly one reply per request.
 */
package com.ralrevex.orionandroid.xcore.impl.processor.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.xcore.ProcessorTests;
import com.ralrevex.orionandroid.xcore.impl.http.DeleteDataSourceRequest;
import com.ralrevex.orionandroid.xcore.impl.model.Search;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class RecentSearchProcessorTest {

    @Rule
    public final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        ProcessorTests.provide(Search.class);
        // Unlike the other processors under test, this one is built without a content provider.
        XCoreHelper.get().registerAppService(RecentSearchProcessor.SYSTEM_SERVICE_KEY, new RecentSearchProcessor());
    }

    private void run(DataSourceRequest request, String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        ProcessorTests.run(RecentSearchProcessor.SYSTEM_SERVICE_KEY, request);
    }

    private String storedRecent() {
        // Only rows of TYPE_RECENT are read, so other search types in the table do not affect the
        // result.
        Cursor cursor = ContentProvider.core().table(Search.TABLE).projection(Search.RESPONSE)
                .where(Search.TYPE + "=?").whereArgs(Search.TYPE_RECENT).cursor();
        // A null cursor is read as no recent row; the check after the delete depends on this.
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
        // After a second load the stored text is the second body, so the newer reply replaces the
        // older one.
        run(new DataSourceRequest(url), "{\"entries\":[2]}");
        // the response is kept as read, line by line, each line ending in a new line
        assertEquals("{\"entries\":[2]}\n", storedRecent());

        // The delete gets an empty reply body and must still clear the stored recent list.
        run(new DeleteDataSourceRequest(url), "");
        assertNull(storedRecent());
    }
}
