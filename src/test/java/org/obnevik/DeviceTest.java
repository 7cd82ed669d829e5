/*
 * Serves a UPnP device description and then a 404 from a MockWebServer on loopback.
 * Device.createInstanceFromXML must read the root device's fields, trimmed of surrounding spaces,
 * and return null when the fetch fails.
 */
package org.obnevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;

public class DeviceTest {

    @Test
    public void descriptionIsFetchedAndReadOrNullWhenItFails() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("<?xml version=\"1.0\"?>"
                    + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                    + "<friendlyName> 3C36E4-EOS </friendlyName><modelName>EOS</modelName>"
                    + "<deviceList><device><friendlyName>inner</friendlyName><modelDescription>x</modelDescription></device></deviceList>"
                    + "</device></root>"));
            // Replies go out in queue order: the first request gets the description, the second
            // the 404.
            server.enqueue(new MockResponse().setResponseCode(404));
            // Started explicitly on the loopback address, with port 0 picking a free port.
            server.start(java.net.InetAddress.getLoopbackAddress(), 0);

            Device device = Device.createInstanceFromXML(server.url("/dd.xml").toString());
            // The spaces around the friendly name are trimmed away.
            assertEquals("3C36E4-EOS", device.getFriendlyName());
            assertEquals("EOS", device.getModelName());
            // The root device's own fields only: the embedded device's are not taken.
            assertEquals("", device.getModelDescription());

            assertNull(Device.createInstanceFromXML(server.url("/missing.xml").toString()));
        }
    }
}
