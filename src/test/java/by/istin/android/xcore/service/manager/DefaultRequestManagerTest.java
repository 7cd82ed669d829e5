/*
 * Runs DefaultRequestManager.execute against a MockWebServer, with OkHttpTestDataSource fetching
 * the body and TimeProcessor parsing it. Both services are registered with XCoreHelper in setUp,
 * under the keys that execute is later given. The server's request count measures how many runs
 * really fetched. The tests cover a cacheable request with an expiration, forced and
 * zero-expiration reloads, and request records whose stored reply carries a Cache-Control header.
 */
package by.istin.android.xcore.service.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.DataSourceRequestEntity;
import by.istin.android.xcore.source.OkHttpTestDataSource;
import by.istin.android.xcore.utils.Holder;

import com.ralrevex.orionandroid.xcore.gson.response.TimeResponse;
import com.ralrevex.orionandroid.xcore.processor.TimeProcessor;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class DefaultRequestManagerTest {

    /**
     * The processor is expected to read timestamp 1000500 back as a Long.
     */
    private static final String TIME = "{\"timestamp\":1000500,\"offset\":\"+0100\"}";

    private final MockWebServer server = new MockWebServer();
    private Context context;

    @Before
    public void setUp() throws Exception {
        server.start();
        context = RuntimeEnvironment.getApplication();
        ContextHolder.set(context);
        // This key must match both OkHttpTestDataSource.getAppServiceKey and the data source key
        // passed to execute.
        XCoreHelper.get().registerAppService("xcore:okhttpdatasource", new OkHttpTestDataSource());
        XCoreHelper.get().registerAppService(TimeProcessor.SYSTEM_SERVICE_KEY, new TimeProcessor());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private DataSourceRequest timeRequest() {
        // Each call builds a new request for the same URL, so a cached run is recognised from the
        // stored record, not from the object itself.
        return new DataSourceRequest(server.url("/time").toString()).setCacheable(true).setCacheExpiration(60000L);
    }

    /**
     * Returns the processor's result, or null when execute skips the load; when isCached is given,
     * it is filled in.
     */
    private TimeResponse run(DataSourceRequest request, Holder<Boolean> isCached) throws Exception {
        return DefaultRequestManager.execute(context, TimeProcessor.SYSTEM_SERVICE_KEY, "xcore:okhttpdatasource", request, isCached);
    }

    @Test
    public void aCacheableRequestIsLoadedAgainOnlyWhenExpiredOrForced() throws Exception {
        // Three bodies are queued because three of the four runs are expected to reach the server.
        server.enqueue(new MockResponse().setBody(TIME));
        server.enqueue(new MockResponse().setBody(TIME));
        server.enqueue(new MockResponse().setBody(TIME));
        Holder<Boolean> isCached = new Holder<>();

        assertEquals(Long.valueOf(1000500), run(timeRequest(), isCached).getTimestamp());
        // A second run within the expiration returns null, sets isCached to true and uses up no
        // queued response.
        assertNull(run(timeRequest(), isCached));
        assertTrue(isCached.get());
        // setForceUpdateData loads again despite the current record.
        assertNotNull(run(timeRequest().setForceUpdateData(true), isCached));
        // With expiration 0, the stored record counts as expired at once.
        assertNotNull(run(timeRequest().setCacheExpiration(0L), isCached));
        // Three requests for four runs confirms that the cached run never hit the server.
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void theReplysMaxAgeKeepsAnyRequestCurrentButNoStoreDoesNot() throws Exception {
        server.enqueue(new MockResponse().setBody(TIME));
        DataSourceRequest request = new DataSourceRequest(server.url("/time").toString());
        // Writes a request record as if an earlier reply had come with max-age=60, without
        // fetching; this request was never marked cacheable.
        XCoreHelper.get().getRequestsContentProvider().insertOrUpdate(ModelContract.getUri(DataSourceRequestEntity.class),
                DataSourceRequestEntity.prepare(reply(request, "max-age=60"), request, TimeProcessor.SYSTEM_SERVICE_KEY, "xcore:okhttpdatasource"));

        // The stored max-age alone keeps the request current: null result and no server request.
        assertNull(run(request, null));
        assertEquals(0, server.getRequestCount());

        // The record is replaced by one whose reply has no-store next to the same max-age; the
        // test expects no-store to win.
        ContentValues noStore = DataSourceRequestEntity.prepare(reply(request, "no-store, max-age=60"), request,
                TimeProcessor.SYSTEM_SERVICE_KEY, "xcore:okhttpdatasource");
        XCoreHelper.get().getRequestsContentProvider().insertOrUpdate(ModelContract.getUri(DataSourceRequestEntity.class), noStore);
        // This run fetches and uses the single queued body.
        assertNotNull(run(request, null));
        assertEquals(1, server.getRequestCount());
    }

    private static Response reply(DataSourceRequest request, String cacheControl) {
        // A bare OkHttp reply carrying only a request, protocol, status and Cache-Control header,
        // with no body, as DataSourceRequestEntity.prepare needs.
        return new Response.Builder().request(new Request.Builder().url(request.getUri()).build()).protocol(Protocol.HTTP_1_1)
                .code(200).message("OK").header("Cache-Control", cacheControl).build();
    }
}
