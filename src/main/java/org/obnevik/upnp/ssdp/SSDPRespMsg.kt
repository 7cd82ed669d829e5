package org.obnevik.upnp.ssdp

import java.net.DatagramPacket

/**
 * A device's unicast answer to a search: "HTTP/1.1 200 OK" and the headers that name it.
 */
object SSDPRespMsg {
    @JvmStatic
    fun isSSDPRespMsg(packet: DatagramPacket): Boolean =
            SSDP.parseStartLine(packet).startsWith("HTTP/1.1 200", ignoreCase = true)
}
