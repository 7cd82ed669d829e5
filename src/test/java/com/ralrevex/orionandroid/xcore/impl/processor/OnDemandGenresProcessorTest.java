/*
 * Exercises OnDemandGenresProcessor in two ways. The first runs it through DataSourceService with
 * a status receiver, as a background load would. The second calls it directly through
 * ProcessorTests.run. Replies come from a MockWebServer, and the genres stored for category
 * "linear" are read back in POSITION order through the content resolver. The failure test sends a
 * valid reply and then a truncated one, and checks that the first reply's genres survive.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.service.DataSourceService;
import by.istin.android.xcore.service.StatusResultReceiver;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.xcore.ProcessorTests;
import com.ralrevex.orionandroid.xcore.impl.model.ondemand.Genre;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class OnDemandGenresProcessorTest {

    @Rule
    public final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ProcessorTests.provide(Genre.class);
        // Both tests pass SYSTEM_SERVICE_KEY as the processor key, so the processor must be
        // registered under it; provide runs first so getContentProvider returns the test provider.
        XCoreHelper.get().registerAppService(OnDemandGenresProcessor.SYSTEM_SERVICE_KEY,
                new OnDemandGenresProcessor(XCoreHelper.get().getContentProvider()));
    }

    /** The genres request as CacheHelper.prepareListingGenres makes it. */
    private DataSourceRequest genresRequest() {
        // The request is cacheable for a day but forced to update, and the failure test relies on
        // its second run reaching the server again.
        DataSourceRequest request = new DataSourceRequest(server.url("/genres").toString());
        request.setCacheable(true);
        request.setCacheExpiration(DateUtils.DAY_IN_MILLIS);
        request.setForceUpdateData(true);
        // storedTitles filters on this category id, so the processor is expected to tag each
        // stored genre with it.
        request.putParam("categoryId", "linear");
        return request;
    }

    private List<String> storedTitles() {
        List<String> titles = new ArrayList<>();
        // Ordering by POSITION makes the list follow the order of the reply's categories array.
        try (Cursor cursor = app.getContentResolver().query(ModelContract.getUri(Genre.class),
                new String[]{Genre.TITLE}, Genre.CATEGORY_ID + " = ?", new String[]{"linear"}, Genre.POSITION)) {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(0));
            }
        }
        return titles;
    }

    @Test
    public void genresRequestStoresTheCategorysGenresAndReportsDone() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"categories\":[{\"id\":\"g1\",\"title\":\"Drama\"},{\"id\":\"g2\",\"title\":\"Comedy\"}]}"));
        final List<String> statuses = new ArrayList<>();
        // The service runs the request and reports start, done or error through the receiver,
        // whose callbacks are posted to a handler on the main looper.
        DataSourceService.execute(app, genresRequest(), OnDemandGenresProcessor.SYSTEM_SERVICE_KEY, "xcore:okhttpdatasource",
                new StatusResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onStart(Bundle resultData) {
                        statuses.add("start");
                    }

                    @Override
                    public void onDone(Bundle resultData) {
                        // Done must carry the processor's result as a parcelable under the xcore
                        // result key.
                        assertNotNull(resultData.getParcelable("xcore:result_key"));
                        statuses.add("done");
                    }

                    @Override
                    public void onError(Exception exception) {
                        statuses.add("error " + exception);
                    }
                });
        // Robolectric's main looper does not run posted callbacks by itself, so the loop idles it
        // every 10 ms. It stops once two statuses have arrived or 10 seconds have passed; a
        // timeout leaves fewer entries and fails the assertion below.
        for (long end = System.currentTimeMillis() + 10000; statuses.size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The recorded path shows the service really fetched from the genres URL.
        assertEquals("/genres", server.takeRequest().getPath());
        assertEquals(List.of("start", "done"), statuses);
        assertEquals(List.of("Drama", "Comedy"), storedTitles());
    }

    @Test
    public void aReplyThatFailsToParseLeavesTheStoredGenres() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"categories\":[{\"id\":\"g1\",\"title\":\"Drama\"}]}"));
        // This body breaks off after a comma inside the list, so parsing fails part way through.
        server.enqueue(new MockResponse().setBody("{\"categories\":[{\"id\":\"g3\",\"title\":\"News\"},"));
        // The first run stores Drama under linear.
        ProcessorTests.run(OnDemandGenresProcessor.SYSTEM_SERVICE_KEY, genresRequest());
        try {
            // The parse failure must surface from the synchronous run as an exception.
            ProcessorTests.run(OnDemandGenresProcessor.SYSTEM_SERVICE_KEY, genresRequest());
            fail("a broken reply must fail the request");
        } catch (Exception expected) {
            // the reply ends in the middle of the list
        }

        // the second run's delete of the category and its first genre were rolled back
        assertEquals(List.of("Drama"), storedTitles());
    }
}
