/*
 * Holds at most one remote-control connection, the one to the ip addressed last, and sends key
 * codes to it. Keys sent while not connected are queued and flushed once a background connect
 * succeeds. Addressing another ip disconnects the old connection and builds a new one. close()
 * disconnects and drops the queue.
 */
package com.ralrevex.orionandroid.remotecontrol

import com.ralrevex.orionandroid.hznremotecontrol.HznRemoteControl
import com.ralrevex.orionandroid.hznremotecontrol.HznRemoteControlState
import com.ralrevex.orionandroid.hznremotecontrol.HznRemoteControlState.STATE_CONNECTED
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor

class RemoteControlAdapter(private val executor: Executor) {
    /**
     * Replaced under the instance lock by initAndTryToConnect and cleared by close.
     */
    private var remoteControl: HznRemoteControl? = null
    private val pendingKeys = ConcurrentLinkedQueue<Int>()

    @Synchronized
    fun close() {
        remoteControl?.disconnect()
        remoteControl = null
        pendingKeys.clear()
    }

    @Synchronized
    fun initAndTryToConnect(ipAddress: String) {
        remoteControl?.disconnect()
        remoteControl = HznRemoteControl(ipAddress, executor = executor)
        remoteControl?.apply {
            connectAndFlush(this)
        }
    }

    /**
     * Same ip and connected sends at once; same ip but not connected queues the key and retries;
     * any other ip, or no connection, queues the key and reconnects. The queue is not cleared on a
     * switch, so keys queued earlier go to the new box.
     */
    fun sendKey(ipAddress: String, key: Int) {
        if (ipAddress == remoteControl?.ipAddress) {
            remoteControl?.apply {
                if (state == HznRemoteControlState.STATE_CONNECTED) {
                    toggleKey(key)
                } else {
                    pendingKeys.add(key)
                    connectAndFlush(this)
                }
            }
        } else {
            pendingKeys.add(key)
            initAndTryToConnect(ipAddress)
        }
    }

    /**
     * Returns at once if already connected. Otherwise it tries up to three connects (i = 0, 1, 2)
     * on the executor, sleeping 500 ms after each attempt and stopping early once connected.
     * Locking the class object lets only one flush run at a time across all adapters. If all three
     * attempts fail, the keys stay queued until the next call.
     */
    private fun connectAndFlush(remoteControl: HznRemoteControl) {
        if (remoteControl.state != STATE_CONNECTED) {
            executor.execute {
                synchronized(RemoteControlAdapter::class.java) {
                    for (i in 0..2) {
                        if (remoteControl.state == STATE_CONNECTED) {
                            break
                        }
                        try {
                            remoteControl.connect()
                            Thread.sleep(500)
                        } catch (ignored: Exception) {
                        }

                    }
                    if (remoteControl.state == STATE_CONNECTED) {
                        // Drains in FIFO order, and polling until null also sends keys added
                        // during the loop.
                        var pKey: Int? = pendingKeys.poll()
                        while (pKey != null) {
                            remoteControl.toggleKey(pKey)
                            pKey = pendingKeys.poll()
                        }
                    }
                }

            }
        }
    }

    companion object
}
