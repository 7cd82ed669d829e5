/*
 * Points SSDP's static address and port at a UDP socket on loopback and has ControlPointUPNP send
 * a search to it. The test reads the received M-SEARCH, checks its lines, and replies with a
 * LOCATION header, then waits for the response handler to queue that location. The static settings
 * are captured when the test instance is built and put back after the test.
 */
package org.obnevik.upnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.obnevik.upnp.ssdp.SSDP;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A search on this machine's loopback: a fake device answers the M-SEARCH, and the control point
 * hands the answer to its response handler.
 */
public class ControlPointUPNPTest {
    /**
     * Captured before the test changes the static settings, so restoreSettings can put back the
     * values found.
     */
    private final String address = SSDP.getAddress();
    private final int port = SSDP.getPort();

    @After
    public void restoreSettings() {
        SSDP.setAddress(address);
        SSDP.setPort(port);
    }

    @Test
    public void searchReachesTheDeviceAndItsAnswerTheHandler() throws Exception {
        final BlockingQueue<String> locations = new LinkedBlockingQueue<>();
        try (DatagramSocket device = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            // The five-second timeout bounds the wait in receive, so a search that never arrives
            // fails the test instead of hanging it.
            device.setSoTimeout(5000);
            SSDP.setAddress("127.0.0.1");
            // The port comes from the socket bound to port 0, so the search goes to this fake
            // device.
            SSDP.setPort(device.getLocalPort());
            final ControlPointUPNP controlPoint = new ControlPointUPNP(
                    new ControlPointSearchParams("ST: urn:dial-multiscreen-org:service:dial:1", 0, 0L, 0, 0L, false),
                    new ControlPointUPNP.ResponseHandler() {
                        @Override
                        public void handleResponse(DatagramPacket packet) {
                            // The answer sends the header as LOCATION but it is looked up as
                            // "location", so header names must match regardless of case.
                            locations.add(SSDP.parseHeaderValue(packet, "location"));
                        }

                        @Override
                        public void handleNotify(DatagramPacket packet) {
                        }
                    });
            try {
                controlPoint.search();
                final DatagramPacket request = new DatagramPacket(new byte[2048], 2048);
                // The search must arrive within the timeout; the sender's address it carries is
                // where the answer is sent back.
                device.receive(request);
                final String search = new String(request.getData(), 0, request.getLength(), StandardCharsets.UTF_8);
                assertTrue(search.startsWith("M-SEARCH * HTTP/1.1\r\n"));
                assertTrue(search.contains("\r\nMAN: \"ssdp:discover\"\r\n"));
                assertTrue(search.contains("\r\nST: urn:dial-multiscreen-org:service:dial:1\r\n"));

                final byte[] answer = ("HTTP/1.1 200 OK\r\nLOCATION: http://127.0.0.1:8080/dd.xml\r\n"
                        + "ST: urn:dial-multiscreen-org:service:dial:1\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                // The answer goes back to the sender's address, so it reaches the control point's
                // own socket and must be handed to handleResponse.
                device.send(new DatagramPacket(answer, answer.length, request.getSocketAddress()));
                // poll bounds the wait for the handler, and a null result means it never ran.
                assertEquals("http://127.0.0.1:8080/dd.xml", locations.poll(5, TimeUnit.SECONDS));
            } finally {
                // Closed in finally so a failed assertion still releases the control point before
                // the device socket closes.
                controlPoint.close();
            }
        }
    }
}
