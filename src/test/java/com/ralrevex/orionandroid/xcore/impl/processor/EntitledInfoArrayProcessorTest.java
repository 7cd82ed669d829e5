/*
 * Runs EntitledInfoArrayProcessor over canned entitlement replies from a MockWebServer and reads
 * back what it stored in the EntitledInfoModel table through the xcore content provider. The load
 * helper queues one reply per call, so each request gets exactly the body passed to it. The stored
 * helper joins the entitled flag and the reason of the row for one content id.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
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
import com.ralrevex.orionandroid.xcore.impl.model.EntitledInfoModel;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class EntitledInfoArrayProcessorTest {

    @Rule
    public final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        ProcessorTests.provide(EntitledInfoModel.class);
        // The processor is given the provider that ProcessorTests.provide has just registered, so
        // provide must run first.
        XCoreHelper.get().registerAppService(EntitledInfoArrayProcessor.APP_SERVICE_KEY,
                new EntitledInfoArrayProcessor(XCoreHelper.get().getContentProvider()));
    }

    /** As BaseEntitlementsExecutable and MultiEntitlementService run it. */
    private ContentValues[] load(String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        // This string key has to name the service registered in setUp; the cast result is the
        // array of rows the processor made from the reply.
        return (ContentValues[]) ProcessorTests.run("processor:EntitledInfoArrayProcessor",
                new DataSourceRequest(server.url("/entitlements").toString()));
    }

    private String stored(String contentId) {
        Cursor cursor = ContentProvider.core().table(EntitledInfoModel.TABLE)
                .projection(EntitledInfoModel.ENTITLED, EntitledInfoModel.NOT_ENTITLED_REASON)
                .where(EntitledInfoModel.CONTENT_ID + "=?").whereArgs(contentId).cursor();
        try {
            // No moveToFirst is called, so the cursor is read exactly as the query builder returns
            // it; the flag comes back as an int and a missing reason as null.
            return cursor.getInt(0) + " " + cursor.getString(1);
        } finally {
            cursor.close();
        }
    }

    @Test
    public void aBatchStoresOneRowPerContentIdAndReloadsReplaceThem() throws Exception {
        assertEquals(2, load("[{\"id\":\"a\",\"entitled\":true},{\"id\":\"b\",\"entitled\":false,\"notEntitledReason\":\"notPurchased\"}]").length);
        // The second reply names only "a", so its row is overwritten while "b" from the first
        // batch stays: reloads replace rows per content id rather than clearing the table.
        load("[{\"id\":\"a\",\"entitled\":false,\"notEntitledReason\":\"noSvodEntitlement\"}]");

        assertEquals("0 noSvodEntitlement", stored("a"));
        assertEquals("0 notPurchased", stored("b"));
    }

    @Test
    public void oneItemsAnswerIsStoredAsItsRow() throws Exception {
        // A single object instead of an array is still taken as one item and gives one row.
        assertEquals(1, load("{\"id\":\"c\",\"entitled\":true}").length);

        // true is stored as 1, and the absent notEntitledReason reads back as null.
        assertEquals("1 null", stored("c"));
    }
}
