/*
 * Builds SSDP packets from literal messages and checks how the SSDP helpers classify them: NOTIFY
 * against response start lines, the NT and NTS headers, and header lookup.
 */
package org.obnevik.upnp.ssdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.DatagramPacket;
import java.nio.charset.StandardCharsets;

public class SSDPTest {

    private static DatagramPacket packet(String message) {
        byte[] data = message.getBytes(StandardCharsets.UTF_8);
        return new DatagramPacket(data, data.length);
    }

    @Test
    public void announcementsAreToldApartByTheirStartLineAndNts() {
        // nt is lowercase while NTS is uppercase, so the helpers are expected to match header
        // names regardless of case.
        DatagramPacket bye = packet("NOTIFY * HTTP/1.1\r\nnt: urn:schemas-upnp-org:service:ContentDirectory:1\r\n"
                + "NTS: ssdp:byebye\r\n\r\n");
        assertTrue(SSDPNotifyMsg.isSSDPNotifyMsg(bye));
        assertFalse(SSDPRespMsg.isSSDPRespMsg(bye));
        assertTrue(SSDPNotifyMsg.isContentDirectory(bye));
        // An ssdp:byebye NTS counts as bye-bye and not as alive.
        assertTrue(SSDPNotifyMsg.isByeByte(bye));
        assertFalse(SSDPNotifyMsg.isAlive(bye));
        // A header the message lacks reads as empty.
        assertEquals("", SSDP.parseHeaderValue(bye, "LOCATION"));
        // A bare status line with no headers is enough to count as a response.
        assertTrue(SSDPRespMsg.isSSDPRespMsg(packet("HTTP/1.1 200 OK\r\n\r\n")));
    }
}
