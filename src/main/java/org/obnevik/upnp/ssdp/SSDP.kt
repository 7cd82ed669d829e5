package org.obnevik.upnp.ssdp

import java.net.DatagramPacket

/**
 * The Simple Service Discovery Protocol's constants and its message parsing. SSDP messages are
 * HTTP-like headers sent over UDP.
 */
object SSDP {
    /**
     * Where searches are sent: SSDP's multicast group and port. A setting, so that a run can point
     * the search at a device on this machine instead.
     */
    @JvmStatic
    var address: String = "239.255.255.250"

    @JvmStatic
    var port: Int = 1900

    const val NEWLINE = "\r\n"

    @JvmStatic
    fun toString(packet: DatagramPacket): String =
            String(packet.data, packet.offset, packet.length, Charsets.UTF_8)

    /**
     * The first line: "HTTP/1.1 200 OK" for a search response, "NOTIFY * HTTP/1.1" for an
     * announcement.
     */
    @JvmStatic
    fun parseStartLine(packet: DatagramPacket): String =
            toString(packet).lineSequence().first().trim()

    /**
     * The value of the named header (the name's case is ignored), trimmed; "" when the message
     * has no such header.
     */
    @JvmStatic
    fun parseHeaderValue(packet: DatagramPacket, name: String): String =
            parseHeaderValue(toString(packet), name)

    @JvmStatic
    fun parseHeaderValue(content: String, name: String): String {
        for (line in content.lineSequence().drop(1)) {
            val colon = line.indexOf(':')
            if (colon > 0 && line.substring(0, colon).trim().equals(name, ignoreCase = true)) {
                return line.substring(colon + 1).trim()
            }
        }
        return ""
    }
}
