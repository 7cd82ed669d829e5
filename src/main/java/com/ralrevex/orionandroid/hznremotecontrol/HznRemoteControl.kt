/*
 * Drives one remote-control connection to a set-top box on a background thread. connect() hands a
 * ConnectionTask to the executor; it opens the socket, runs the handshake and then drains
 * commandQueue. toggleKey() feeds commandQueue from any thread, and the worker turns each code
 * into a press word and a release word. disconnect() stops the loop by queuing the TERMINATION
 * code. state is shared between callers and the worker, and the worker sets it to CONNECTED, then
 * to DISCONNECTED or FAILURE.
 */
package com.ralrevex.orionandroid.hznremotecontrol

import com.ralrevex.orionandroid.extensions.toByteArray
import java.io.Closeable
import java.io.IOException
import java.net.Socket
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.Executor

class HznRemoteControl
(val ipAddress: String,
 private val port: Int = DEFAULT_PORT,
 private val executor: Executor,
 private val socketFactory: RemoteSocketFactory = RemoteSocketFactory(),
 private val handshakerFactory: RemoteFramebufferProtocolHandshakerFactory = RemoteFramebufferProtocolHandshakerFactory()) {
    // Bounded to 20 pending keys, so toggleKey drops a key while the queue is full.
    private val commandQueue = ArrayBlockingQueue<Int>(KEY_COMMAND_QUEUE_SIZE)

    // Volatile, so callers on other threads see the worker's writes; only this class can assign
    // it.
    @Volatile
    var state: HznRemoteControlState = HznRemoteControlState.STATE_DISCONNECTED
        private set

    @Synchronized
    fun connect() {
        // A call while CONNECTING or CONNECTED does nothing, so a second call cannot start another
        // task on top of a running one; FAILURE counts as a state you can retry from.
        if (state == HznRemoteControlState.STATE_DISCONNECTED || state == HznRemoteControlState.STATE_FAILURE) {
            state = HznRemoteControlState.STATE_CONNECTING
            executor.execute(ConnectionTask())
        }
    }

    @Synchronized
    fun disconnect() {
        // Does nothing unless CONNECTED. Clearing first drops pending keys, so the termination
        // code is the next one the worker takes.
        if (state == HznRemoteControlState.STATE_CONNECTED) {
            commandQueue.clear()
            commandQueue.put(HznRemoteKey.TERMINATION.code)
        }
    }

    fun toggleKey(key: Int) {
        // offer() never blocks and returns false when the queue is full. Keys queued before the
        // connection is up are wiped at the clear inside run().
        commandQueue.offer(key)
    }

    /**
     * @brief Runnable connection task implementing connection sequence.
     */
    private inner class ConnectionTask : Runnable {

        /**
         * Swallows close errors so cleanup cannot replace the exception that ended the session.
         */
        private fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: IOException) {
                    // Ignore
                }
            }
        }

        private fun closeQuietly(socket: Socket?) {
            if (socket != null) {
                try {
                    socket.close()
                } catch (e: IOException) {
                    // Ignore
                }
            }
        }

        override fun run() {
            var socket: Socket? = null

            try {
                socket = socketFactory.create(ipAddress, port)
                val outputStream = socket.getOutputStream()
                val inputStream = socket.getInputStream()

                try {
                    // Holds the same lock as connect() and disconnect(), so those calls never see
                    // stale keys together with the new state.
                    synchronized(this@HznRemoteControl) {
                        commandQueue.clear()
                        // Set once the socket opens, before the handshake completes.
                        state = HznRemoteControlState.STATE_CONNECTED
                    }
                    if (handshakerFactory.createHandshaker(inputStream, outputStream).handshake()) {
                        var key: Int
                        do {
                            // The worker thread waits here for as long as the queue is empty.
                            key = commandQueue.take() // blocking if queue is empty

                            if (key != HznRemoteKey.TERMINATION.code) {
                                // For KEY_OK (57345), the press word is PRESS_BUTTON_MASK or 57345
                                // and the release word is RELEASE_BUTTON_MASK or 57345. Both words
                                // are written, then flushed together.
                                for (keytmp in longArrayOf(
                                        (PRESS_BUTTON_MASK or key.toLong()),
                                        (RELEASE_BUTTON_MASK or key.toLong()))) {
                                    outputStream.write(keytmp.toByteArray())
                                }
                                outputStream.flush()
                            }
                        } while (key != HznRemoteKey.TERMINATION.code)

                    } else {
                        // The exception is turned into STATE_FAILURE by the catch below.
                        throw IllegalStateException("Handshake initialization error!")
                    }
                } finally {
                    closeQuietly(outputStream)
                    closeQuietly(inputStream)
                }
            } catch (e: Exception) {
                // Catches every failure, including a socket that cannot be opened and errors
                // thrown by the handshaker.
                state = HznRemoteControlState.STATE_FAILURE
            } finally {
                commandQueue.clear()

                // If we didn't hit exception, then it's totally legit termination command here.
                if (state != HznRemoteControlState.STATE_FAILURE) {
                    state = HznRemoteControlState.STATE_DISCONNECTED
                }

                closeQuietly(socket)
            }
        }
    }

    companion object {
        const val DEFAULT_PORT = 5900
        const val PRESS_BUTTON_MASK = 0x0401000000000000L
        const val RELEASE_BUTTON_MASK = 0x0400000000000000L
        const val KEY_COMMAND_QUEUE_SIZE = 20

        const internal val TAG = "HznRemoteControl"
    }
}
