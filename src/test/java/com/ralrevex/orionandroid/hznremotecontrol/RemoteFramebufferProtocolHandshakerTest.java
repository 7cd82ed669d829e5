/*
 * Feeds the remote framebuffer handshaker scripted server bytes and records what it writes back.
 * It covers a successful handshake with one offered security type, one with two offered types, and
 * a refused security result. Each server script is the version banner, the security type list, a
 * four-byte result and, on success, the server init data. The client side must hold only the
 * echoed version followed by two single bytes.
 */
package com.ralrevex.orionandroid.hznremotecontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class RemoteFramebufferProtocolHandshakerTest {

    /**
     * Protocol version 3.8 banner, twelve ASCII bytes including the newline; the client is
     * expected to send it back unchanged.
     */
    private static final byte[] VERSION = "RFB 003.008\n".getBytes(StandardCharsets.US_ASCII);

    /**
     * Joins byte arrays in order into one array; it builds both the server scripts and the
     * expected client output.
     */
    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    @Test
    public void handshakeEchoesTheVersionAndAsksForNoSecurityAndASharedSession() throws Exception {
        // After the result come the server init fields: two 16-bit sizes, 16 bytes of pixel
        // format, then a four-byte name length of 3 and the name itself.
        byte[] server = concat(VERSION,
                new byte[]{1, 1},              // one security type: None
                new byte[]{0, 0, 0, 0},        // security result: OK
                new byte[]{0, 0}, new byte[]{0, 0}, new byte[16],
                new byte[]{0, 0, 0, 3}, "box".getBytes(StandardCharsets.US_ASCII));
        ByteArrayOutputStream client = new ByteArrayOutputStream();

        assertTrue(new RemoteFramebufferProtocolHandshaker(new ByteArrayInputStream(server), client).handshake());
        // The client writes the 12 version bytes, then 1 to pick security type None, then 1 as the
        // shared-session flag.
        assertArrayEquals(concat(VERSION, new byte[]{1, 1}), client.toByteArray());
    }

    @Test
    public void aRefusedSecurityResultThrowsWithTheServersReason() throws Exception {
        byte[] server = concat(VERSION,
                new byte[]{1, 1},
                new byte[]{0, 0, 0, 1},        // security result: failed
                new byte[]{0, 0, 0, 4}, "busy".getBytes(StandardCharsets.US_ASCII));
        try {
            new RemoteFramebufferProtocolHandshaker(new ByteArrayInputStream(server), new ByteArrayOutputStream()).handshake();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Security Handshake error! Reason: busy", e.getMessage());
        }
    }

    @Test
    public void aServerOfferingTwoSecurityTypesIsAskedForNone() throws Exception {
        byte[] server = concat(VERSION,
                new byte[]{2, 2, 1},           // two security types: VNC authentication, None
                new byte[]{0, 0, 0, 0},
                new byte[]{0, 0}, new byte[]{0, 0}, new byte[16],
                new byte[]{0, 0, 0, 3}, "box".getBytes(StandardCharsets.US_ASCII));
        ByteArrayOutputStream client = new ByteArrayOutputStream();

        assertTrue(new RemoteFramebufferProtocolHandshaker(new ByteArrayInputStream(server), client).handshake());
        assertArrayEquals(concat(VERSION, new byte[]{1, 1}), client.toByteArray());
    }
}
