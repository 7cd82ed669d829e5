/*
 * Checks the box validator against the customer's box profile. The DVR processor loads a profile
 * with one HZN box and one EOS box from a mock server. After that, only the HZN box's smart card
 * id counts as the user's box, and the validator keeps that box with the host taken from its
 * description URL.
 */
package com.ralrevex.orionandroid.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.model.boxes.hzn.HznBoxDetails;
import com.ralrevex.orionandroid.xcore.ProcessorTests;
import com.ralrevex.orionandroid.xcore.impl.model.dvr.DvrMediaBox;
import com.ralrevex.orionandroid.xcore.impl.model.dvr.DvrProfile;
import com.ralrevex.orionandroid.xcore.processor.DvrProcessor;

import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HznBoxValidatorTest {

    /**
     * As a JUnit rule, the server is started before the test and shut down after it.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();

    @Test
    public void onlyTheHznBoxesOfTheDvrProfileAreTheCustomersAndKeepTheAddressTheyAnsweredFrom() throws Exception {
        // Sets up storage for the profile and box models that the processor writes.
        ProcessorTests.provide(DvrProfile.class, DvrMediaBox.class);
        XCoreHelper.get().registerAppService(DvrProcessor.SYSTEM_SERVICE_KEY, new DvrProcessor(XCoreHelper.get().getContentProvider()));
        server.enqueue(new MockResponse().setBody("{\"mediaBoxes\":[{\"smartCardId\":\"s1\",\"boxType\":\"HZN\"},{\"smartCardId\":\"s2\",\"boxType\":\"EOS\"}]}"));
        // Runs the processor on the profile response, which stores the two boxes the validator
        // then reads.
        ProcessorTests.run(DvrProcessor.SYSTEM_SERVICE_KEY, new DataSourceRequest(server.url("/settopboxes/profile").toString()));
        HznBoxValidator validator = new HznBoxValidator();
        Context context = RuntimeEnvironment.getApplication();

        // s1 is the HZN box. s2 is known but is an EOS box, and neighbour is not in the profile at
        // all.
        assertTrue(validator.checkIfIsUserBoxAndUpdateUrl(context, "http://192.168.1.20:8080/description.xml", "s1"));
        assertFalse(validator.checkIfIsUserBoxAndUpdateUrl(context, "http://192.168.1.21:8080/description.xml", "s2"));
        assertFalse(validator.checkIfIsUserBoxAndUpdateUrl(context, "http://192.168.1.22:8080/description.xml", "neighbour"));
        // Only s1 was kept, with just the host of its URL; the port and path are dropped.
        assertEquals(Collections.singletonList(new HznBoxDetails("s1", "192.168.1.20")), validator.getListOfDevices());
    }
}
