/*
 * Loads two DVR profile replies through DvrProcessor and checks the stored tables. There should be
 * one profile row, and media box rows only from the latest reply, in reply order. Each box should
 * be linked to that profile's id. setUp builds the provider for both models before registering the
 * processor with it.
 */
package com.ralrevex.orionandroid.xcore.processor;

import static org.junit.Assert.assertEquals;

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
import com.ralrevex.orionandroid.xcore.impl.model.dvr.DvrMediaBox;
import com.ralrevex.orionandroid.xcore.impl.model.dvr.DvrProfile;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class DvrProcessorTest {

    @Rule
    public final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        ProcessorTests.provide(DvrProfile.class, DvrMediaBox.class);
        // The processor is built with the provider just registered, so the provide call must come
        // first.
        XCoreHelper.get().registerAppService(DvrProcessor.SYSTEM_SERVICE_KEY, new DvrProcessor(XCoreHelper.get().getContentProvider()));
    }

    private void load(String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        ProcessorTests.run(DvrProcessor.SYSTEM_SERVICE_KEY, new DataSourceRequest(server.url("/settopboxes/profile").toString()));
    }

    @Test
    public void theProfilesBoxesReplaceTheStoredOnesUnderTheProfile() throws Exception {
        load("{\"mediaBoxes\":[{\"smartCardId\":\"s1\",\"boxType\":\"HZN\"}]}");
        // The second reply holds two boxes and not the first reply's s1, so s1 must be gone
        // afterwards.
        load("{\"mediaBoxes\":[{\"smartCardId\":\"s2\",\"boxType\":\"EOS\"},{\"smartCardId\":\"s3\",\"boxType\":\"EOS\"}]}");

        Cursor profile = ContentProvider.core().table(DvrProfile.TABLE).projection(DvrProfile.ID).cursor();
        // Ordered by POSITION, the first box row is the first entry of the reply's mediaBoxes
        // array.
        Cursor boxes = ContentProvider.core().table(DvrMediaBox.TABLE_NAME)
                .projection(DvrMediaBox.SMART_CARD_ID_AS_STRING, DvrMediaBox.DVR_PROFILE_ID).order(DvrMediaBox.POSITION).cursor();
        try {
            // One profile after two loads means the second load did not add a second profile row.
            assertEquals(1, profile.getCount());
            assertEquals(2, boxes.getCount());
            assertEquals("s2", boxes.getString(0));
            // The box's DVR_PROFILE_ID must equal the profile row's ID, which ties the boxes to
            // their profile.
            assertEquals(profile.getLong(0), boxes.getLong(1));
        } finally {
            profile.close();
            boxes.close();
        }
    }
}
