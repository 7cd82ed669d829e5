/*
 * Checks that after two device-status answers are loaded through MyDevicesProcessor,
 * DeviceRegistrationStatusInfoExecutable.read returns only the contents of the last answer. Each
 * answer is served by a mock web server and stored by the processor into the MyDevices and
 * MyDeviceDetails tables. The read then brings back the counts, the device list and the allowed
 * action names.
 */
package com.ralrevex.orionandroid.viewmodel.settings.executable;

import static org.junit.Assert.assertEquals;

import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.viewmodel.settings.model.IDeviceRegistrationStatusInfo;
import com.ralrevex.orionandroid.xcore.ProcessorTests;
import com.ralrevex.orionandroid.xcore.impl.model.MyDeviceDetails;
import com.ralrevex.orionandroid.xcore.impl.model.MyDevices;
import com.ralrevex.orionandroid.xcore.impl.processor.MyDevicesProcessor;

import java.util.Arrays;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationStatusInfoExecutableTest {

    /**
     * As a JUnit rule, the mock server is started before each test and shut down after it.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();

    /**
     * Queues exactly one response, so each load must be followed by exactly one request. The
     * request is built on the server's own URL with its force-update flag set.
     */
    private void load(String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        ProcessorTests.run(MyDevicesProcessor.SYSTEM_SERVICE_KEY, new DataSourceRequest(server.url("/devices/status").toString()).setForceUpdateData(true));
    }

    @Test
    public void theStatusAndTheRegisteredDevicesOfTheLastAnswerAreReadBack() throws Exception {
        // The entity tables are provided and the processor is registered under its service key
        // before anything is loaded.
        ProcessorTests.provide(MyDevices.class, MyDeviceDetails.class);
        XCoreHelper.get().registerAppService(MyDevicesProcessor.SYSTEM_SERVICE_KEY, new MyDevicesProcessor());
        // The first answer lists one device, "old", which must not appear after the second load.
        load("{\"currentRegisteredDevices\":1,\"maxRegisteredDevices\":4,\"devices\":[{\"deviceId\":\"old\",\"deviceName\":\"Old\",\"registered\":1}]}");
        load("{\"currentRegisteredDevices\":2,\"maxRegisteredDevices\":4,\"allowedActions\":[{\"actionName\":\"delete\",\"value\":\"1\"}],"
                + "\"devices\":[{\"deviceId\":\"a\",\"deviceName\":\"Phone\",\"registered\":5},{\"deviceId\":\"b\",\"deviceName\":\"Tablet\",\"registered\":9}]}");

        IDeviceRegistrationStatusInfo info = DeviceRegistrationStatusInfoExecutable.read();

        assertEquals(Long.valueOf(2), info.getCurrentRegisteredDevices());
        assertEquals(Long.valueOf(4), info.getMaxRegisteredDevices());
        // Devices come back as b then a, the order of their registered values 9 and 5 from high to
        // low. "old" is gone, so the first answer was replaced rather than merged.
        assertEquals(Arrays.asList("b", "a"), Arrays.asList(info.getDevicesList().get(0).getDeviceId(), info.getDevicesList().get(1).getDeviceId()));
        // Only the action names are kept; the "value" field of each action is not part of this
        // list.
        assertEquals(Collections.singletonList("delete"), info.getAllowedActions());
    }
}
