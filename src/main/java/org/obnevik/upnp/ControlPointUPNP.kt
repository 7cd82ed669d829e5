/*
 * Sends SSDP search messages over a multicast socket and hands received packets to a pluggable
 * handler. Construction opens an SSDPSocket and starts a background ReceiveLoop thread, so packets
 * are read before any search is sent. The loop sorts each packet as a search response or a notify
 * message and passes it to ResponseHandler, which forwards device events to whichever listener is
 * registered. search() runs synchronously on the caller's thread, sleeping between sends. close()
 * stops the loop and closes the socket.
 */
package org.obnevik.upnp

import java.io.IOException
import java.net.DatagramPacket
import java.util.logging.Level
import java.util.logging.Logger

import org.obnevik.ControlPointListener
import org.obnevik.IControlPoint
import org.obnevik.upnp.ssdp.SSDPNotifyMsg
import org.obnevik.upnp.ssdp.SSDPRespMsg
import org.obnevik.upnp.ssdp.SSDPSocket
import org.obnevik.upnp.ssdp.SsdpSearchMessage

public class ControlPointUPNP @Throws(IOException::class) constructor(
        private val searchParams: ControlPointSearchParams,
        private val responseHandler: ResponseHandler
) : IControlPoint {
    companion object {
        private val LOG_TAG: String = ControlPointUPNP::class.java.simpleName
    }

    /**
     * Replaced by a fresh socket on every open(), including the reopen done from ReceiveLoop.
     */
    private var ssdpSocket: SSDPSocket? = null
    private val receiveLoop = ReceiveLoop()
    /**
     * Volatile so that a close() on another thread is seen by the receive thread's loop check.
     */
    @Volatile private var running = true

    init {
        open()
    }

    /**
     * Each call starts a new receive thread, so it must only run when no other loop is reading the
     * current socket.
     */
    @Throws(IOException::class)
    private fun open() {
        // Create Socket
        ssdpSocket = SSDPSocket()

        // Start receiving
        Thread(receiveLoop).start()
    }

    @Throws(IOException::class)
    private fun sendRequests(message: SsdpSearchMessage, count: Int, delay: Long) {
        var i = 0
        // Runs count + 1 times because i starts at 0 and the test is <=; a count of 2 gives 3
        // sends, and the default count of 0 still sends once.
        while (i <= count) {
            // Check if socket closed
            if (ssdpSocket?.isClosed() == true) {
                break
            }

            // Send the message
            try {
                ssdpSocket?.send(message.toString())

                // Sleep a bit between retransmissions
                try {
                    // The delay also follows the last send, so each batch blocks the caller for
                    // (count + 1) * delay ms.
                    Thread.sleep(delay)
                } catch (e: InterruptedException) {}

            } catch (e: IOException) {
                // A failed send ends this batch, but search() still goes on to the next one.
                break
            }

            i++
        }
    }

    override fun close() {
        // Cleared before the socket is closed, so the receive loop does not treat the closing as a
        // failure and reopen.
        running = false
        ssdpSocket?.close()
    }

    override fun registerListener(listener: ControlPointListener) {
        responseHandler.setListener(listener)
    }

    @Throws(IOException::class)
    override fun search() {
        search(searchParams.searchStatement)
    }

    @Throws(IOException::class)
    fun search(searchStatement: String) {
        val message = SsdpSearchMessage(searchStatement)

        // The initial batch fully finishes, sleeps included, before the regular batch starts.
        sendRequests(
            message, searchParams.initialRequestCount,
            searchParams.initialRequestDelay
        )

        sendRequests(
            message, searchParams.regularRequestCount,
            searchParams.regularRequestDelay
        )
    }

    override fun unregisterListener() {
        responseHandler.removeListener()
    }

    public abstract class ResponseHandler : ControlPointListener {
        private var listener: ControlPointListener? = null
        /**
         * Guards listener, so a listener that is being removed is not called while that happens.
         */
        private val lock = Any()

        abstract fun handleResponse(packet: DatagramPacket)

        abstract fun handleNotify(packet: DatagramPacket)

        override fun onDeviceAdd(ip: String, id: String) {
            synchronized(lock) {
                listener?.onDeviceAdd(ip, id)
            }
        }

        override fun onDeviceRemove(ip: String) {
            synchronized(lock) {
                listener?.onDeviceRemove(ip)
            }
        }

        fun removeListener() {
            synchronized(lock) {
                listener = null
            }
        }

        fun setListener(listener: ControlPointListener) {
            synchronized(lock) {
                this.listener = listener
            }
        }
    }

    private inner class ReceiveLoop : Runnable {
        override fun run() {
            var packet: DatagramPacket?

            while (running) {
                try {
                    // Receive packet
                    packet = ssdpSocket?.receive()
                    if (packet != null) {
                        if (SSDPRespMsg.isSSDPRespMsg(packet)) {
                            responseHandler.handleResponse(packet)
                        } else if (SSDPNotifyMsg.isSSDPNotifyMsg(packet)) {
                            responseHandler.handleNotify(packet)
                        }

                    }
                } catch (e: IOException) {
                    // Cannot receive
                    break
                }
            }

            // Reopening only after a receive error while still running; open() starts a new
            // thread, and this one ends.
            if (running && searchParams.isRepeatable) {
                ssdpSocket?.close()
                // Try to reopen the socket
                try {
                    open()
                } catch (e: IOException) {
                    // Cannot reopen
                    Logger.getLogger(LOG_TAG).log(Level.WARNING,
                            ReceiveLoop::class.java.simpleName + ": cannot reopen socket", e)
                }
            }
        }
    }
}
