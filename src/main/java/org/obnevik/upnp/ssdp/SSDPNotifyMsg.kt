package org.obnevik.upnp.ssdp

import java.net.DatagramPacket

/**
 * A device's multicast announcement: "NOTIFY * HTTP/1.1", with NTS "ssdp:alive" when it comes or
 * is still there and "ssdp:byebye" when it leaves.
 */
object SSDPNotifyMsg {
    private const val CONTENT_DIRECTORY = "urn:schemas-upnp-org:service:ContentDirectory:"

    @JvmStatic
    fun isSSDPNotifyMsg(packet: DatagramPacket): Boolean =
            SSDP.parseStartLine(packet).startsWith("NOTIFY * HTTP/1.1", ignoreCase = true)

    /**
     * Whether the announcement is of a ContentDirectory service (any version): its NT header.
     */
    @JvmStatic
    fun isContentDirectory(packet: DatagramPacket): Boolean =
            SSDP.parseHeaderValue(packet, "NT").startsWith(CONTENT_DIRECTORY, ignoreCase = true)

    @JvmStatic
    fun isAlive(packet: DatagramPacket): Boolean =
            "ssdp:alive".equals(SSDP.parseHeaderValue(packet, "NTS"), ignoreCase = true)

    @JvmStatic
    fun isByeByte(packet: DatagramPacket): Boolean =
            "ssdp:byebye".equals(SSDP.parseHeaderValue(packet, "NTS"), ignoreCase = true)
}
