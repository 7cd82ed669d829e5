package org.obnevik.upnp.ssdp

import java.io.IOException
import java.net.DatagramPacket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.MulticastSocket

/**
 * The socket of a control point. With SSDP's multicast group as the address, it binds SSDP's port
 * and joins the group, so it hears the devices' announcements as well as the answers to its
 * searches; with any other address (a device on this machine) it takes a free port and hears the
 * answers alone.
 */
class SSDPSocket @Throws(IOException::class) constructor() {
    private val target = InetSocketAddress(InetAddress.getByName(SSDP.address), SSDP.port)
    private val socket = MulticastSocket(null)

    init {
        try {
            socket.reuseAddress = true
            if (target.address.isMulticastAddress) {
                socket.bind(InetSocketAddress(SSDP.port))
                @Suppress("DEPRECATION")
                socket.joinGroup(target.address)
            } else {
                socket.bind(InetSocketAddress(0))
            }
        } catch (e: Exception) {
            socket.close()
            throw e
        }
    }

    @Throws(IOException::class)
    fun send(message: String) {
        val data = message.toByteArray(Charsets.UTF_8)
        socket.send(DatagramPacket(data, data.size, target))
    }

    /**
     * Blocks until a message arrives; throws once the socket is closed.
     */
    @Throws(IOException::class)
    fun receive(): DatagramPacket {
        val buffer = ByteArray(BUFFER_SIZE)
        val packet = DatagramPacket(buffer, buffer.size)
        socket.receive(packet)
        return packet
    }

    fun isClosed(): Boolean = socket.isClosed

    fun close() {
        if (target.address.isMulticastAddress && !socket.isClosed) {
            try {
                @Suppress("DEPRECATION")
                socket.leaveGroup(target.address)
            } catch (ignored: IOException) {
            }
        }
        socket.close()
    }

    private companion object {
        const val BUFFER_SIZE = 2048
    }
}
