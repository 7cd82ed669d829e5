/*
 * Finds boxes on the local network with an SSDP search for the DIAL service. It keeps them in one
 * shared set, which it passes whole to every registered IDeviceChangedListener on each change. The
 * first registerListener starts the search and registers a connectivity receiver. Search responses
 * become entries through onDeviceAdd, and network changes clear the set and may restart the
 * search. Removing the last listener clears the set, closes the control point on a pool thread and
 * unregisters the receiver. searchLock guards creating and closing the control point, boxesLock
 * pairs each set change with its notification, and listenersLock guards the listener set.
 */
package com.ralrevex.orionandroid.boxes.eos

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.ralrevex.orionandroid.componentprovider.boxes.hzn.IDeviceChangedListener
import com.ralrevex.orionandroid.executors.ICallBuilder
import com.ralrevex.orionandroid.extensions.util.IOUtils
import com.ralrevex.orionandroid.horizonconfig.util.NetworkTypeUtils
import com.ralrevex.orionandroid.model.boxes.hzn.HznBoxDetails

import java.io.IOException
import java.net.DatagramPacket
import java.util.Collections
import java.util.HashMap

import org.obnevik.ControlPointListener
import org.obnevik.IControlPoint
import org.obnevik.upnp.ControlPointSearchParams
import org.obnevik.upnp.ControlPointUPNP
import org.obnevik.upnp.ssdp.SSDP

class EosBoxController(
    val context: Context
): IEosBoxesController, ControlPointListener {

    private var connectivityReceiver: ConnectivityReceiver? = null

    /**
     * registerListener treats a non-null value as a search already in progress. close, stop and
     * failed searches reset it to null.
     */
    private var controlPoint: IControlPoint? = null
    /**
     * Listeners receive this live set, not a copy. Iterating it requires holding its own monitor,
     * as onDeviceRemove does.
     */
    val boxes: MutableSet<HznBoxDetails> = Collections.synchronizedSet(hashSetOf<HznBoxDetails>())
    val listeners = hashSetOf<IDeviceChangedListener>()
    private var searchThread: Thread? = null
    private val searchLock = Any()
    private val boxesLock = Any()
    private val listenersLock = Any()

    override val appServiceKey: String = IEosBoxesController.APP_SERVICE_KEY

    @Synchronized
    private fun startSearch() {
        // The method is synchronized on the controller, and the null check allows only one search
        // thread at a time. The finally block clears searchThread so that a later call can start
        // again. The thread holds searchLock while the control point is built, so close waits
        // until it is assigned.
        if (searchThread == null) {
            val thread = Thread {
                synchronized(searchLock) {
                    try {
                        controlPoint = ControlPointUPNP(
                            ControlPointSearchParams(
                                "ST: urn:dial-multiscreen-org:service:dial:1",
                                10, 30000L,
                                Integer.MAX_VALUE,
                                300000L, false
                            ),
                            EosResponseHandler()
                        )

                        controlPoint?.registerListener(this)
                        controlPoint?.search()
                    } catch (error: IOException) {
                        // close re-enters searchLock on the same thread, and since monitors are
                        // reentrant this does not block.
                        IOUtils.close(this)
                    } finally {
                        searchThread = null
                    }
                }
            }

            thread.priority = Thread.MIN_PRIORITY
            searchThread = thread
            thread.start()
        }
    }

    /**
     * This runs on a pool thread because close takes searchLock and may wait for a running search.
     */
    private fun restartSearch() {
        ICallBuilder.Impl.CACHED_THREAD_POOL.execute {
            IOUtils.close(this)
            startSearch()
        }
    }

    private fun notifyListeners() {
        synchronized(listenersLock) {
            listeners.forEach {
                it.onListDevicesChanged(boxes)
            }
        }
    }

    override fun onDeviceAdd(ip: String?, physicalDeviceId: String?) {
        synchronized(boxesLock) {
            boxes.add(HznBoxDetails(physicalDeviceId, ip))
            notifyListeners()
        }
    }

    /**
     * Removes only the first box with a matching ip. The break is needed because the for-each must
     * not continue after remove. Listeners are notified even when nothing matched.
     */
    override fun onDeviceRemove(ip: String?) {
        synchronized(boxesLock) {
            synchronized(boxes) {
                for (deviceDetails in boxes) {
                    if (deviceDetails.ip == ip) {
                        boxes.remove(deviceDetails)
                        break
                    }
                }
            }
            notifyListeners()
        }
    }

    override fun registerListener(listener: IDeviceChangedListener) {
        synchronized(listenersLock) {
            listeners.add(listener)

            val isSearching = controlPoint != null

            if (!isSearching) {
                startSearch()
            }

            // A new listener gets the current boxes at once. If a search is running but nothing
            // has been found yet, the search is restarted instead.
            if (boxes.isNotEmpty()) {
                listener.onListDevicesChanged(boxes)
            } else if (isSearching) {
                restartSearch()
            }

            if (connectivityReceiver == null) {
                connectivityReceiver = ConnectivityReceiver(context, this)
                val intentFilter = IntentFilter()
                // The receiver is registered only once; unregisterListener removes it when the
                // last listener goes.
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
                context.registerReceiver(connectivityReceiver, intentFilter)
            }
        }
    }

    /**
     * Closes the control point without taking searchLock and leaves the listeners and the receiver
     * in place. A later registerListener sees the null and starts a new search.
     */
    override fun stop() {
        ICallBuilder.Impl.CACHED_THREAD_POOL.execute {
            controlPoint?.unregisterListener()
            controlPoint?.close()
            controlPoint = null
        }
    }

    override fun unregisterListener(listener: IDeviceChangedListener) {
        synchronized(listenersLock) {
            listeners.remove(listener)
            if (listeners.isEmpty()) {
                boxes.clear()

                // The listener set is checked again under both locks, so a listener added in the
                // meantime keeps the search open. The locks are always taken with searchLock
                // first, then listenersLock.
                ICallBuilder.Impl.CACHED_THREAD_POOL.execute {
                    synchronized(searchLock) {
                        synchronized(listenersLock) {
                            if (listeners.isEmpty()) {
                                IOUtils.close(this)
                            }
                        }
                    }
                }

                if (listeners.isEmpty() && connectivityReceiver != null) {
                    context.unregisterReceiver(connectivityReceiver)
                    connectivityReceiver = null
                }
            }
        }
    }

    override fun close() {
        synchronized(searchLock) {
            controlPoint?.unregisterListener()
            controlPoint?.close()
            controlPoint = null
        }
    }

    private inner class ConnectivityReceiver(
        private val context: Context,
        private val boxController: EosBoxController
    ) : BroadcastReceiver() {

        /**
         * CONNECTIVITY_CHANGE is a sticky broadcast, so the current state arrives right at
         * registration. This flag makes only later changes count.
         */
        private var isFirstBroadcastSkipped = false
        private var networkType: Int = NetworkTypeUtils.getType(context)

        /**
         * The work runs on a pool thread under boxesLock. The cleared set is pushed to listeners
         * after the restart is queued.
         */
        private fun clearBoxes(restartSearch: Boolean) {
            ICallBuilder.Impl.CACHED_THREAD_POOL.execute {
                synchronized(boxesLock) {
                    boxes.clear()
                    if (restartSearch) {
                        boxController.restartSearch()
                    }
                    notifyListeners()
                }
            }
        }

        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action != "android.net.conn.CONNECTIVITY_CHANGE") {
                return
            }
            // The first received broadcast is ignored.
            if (!isFirstBroadcastSkipped) {
                isFirstBroadcastSkipped = true
                return
            }
            if (NetworkTypeUtils.isConnected(this.context)) {
                val type = NetworkTypeUtils.getType(this.context)
                // While connected, a new type of 1 restarts the search if the previous type was 0
                // or 1, and any other new type only clears the set. Example: a previous type of 2
                // with a new type of 1 matches no branch and keeps the boxes.
                if (networkType == 0 && type == 1) {
                    clearBoxes(true)
                } else if (networkType == 1 && type == 1) {
                    clearBoxes(true)
                } else if (type != 1) {
                    clearBoxes(false)
                }
                networkType = type
                return
            }
            // Losing the connection clears the set without restarting the search and closes the
            // control point, while networkType keeps the last connected type.
            clearBoxes(false)
            ICallBuilder.Impl.CACHED_THREAD_POOL.execute {
                IOUtils.close(boxController)
            }
        }
    }

    private class EosResponseHandler : ControlPointUPNP.ResponseHandler() {

        override fun handleNotify(packet: DatagramPacket) {}

        /**
         * This maps each LOCATION to its box, so repeated responses from one URL are added only
         * once. Each startSearch builds a new handler, so a restart reports every box again.
         */
        private val boxesByUrl = HashMap<String, EosBoxDetails>()

        override fun handleResponse(packet: DatagramPacket) {
            synchronized(boxesByUrl) {
                val url = SSDP.parseHeaderValue(packet, "LOCATION")
                if (boxesByUrl.keys.contains(url)) return
                val data = String(packet.data)
                var details: EosBoxDetails? = null
                // The search for "SERVER: " is case-sensitive, and the value runs to the next
                // carriage return. Adding 8 skips the prefix, so "SERVER: abc\r\n" yields the id
                // "abc". A response without this header is not stored and is parsed again the next
                // time it arrives.
                var index = data.indexOf("SERVER: ", 0, false)
                if (index >= 0) {
                    val finish = data.indexOf('\r', index, false)
                    if (finish > 0) {
                        index += 8
                        details = EosBoxDetails(packet.address.hostAddress, data.substring(index, finish))
                    }
                }
                if (details != null) {
                    boxesByUrl[url] = details
                    // This nested class holds no controller reference, so onDeviceAdd resolves on
                    // the handler itself.
                    onDeviceAdd(details.boxIp, details.boxId)
                }
            }
        }

        private data class EosBoxDetails(val boxIp: String, val boxId: String)

        companion object
    }
}
