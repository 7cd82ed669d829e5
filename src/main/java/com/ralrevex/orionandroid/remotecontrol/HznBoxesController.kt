/*
 * Discovers boxes on the local network through a UPnP control point, keeps the set that the
 * validator accepts, and forwards key presses to a RemoteControlAdapter. The first registered
 * listener registers a connectivity receiver and triggers discovery. Removing the last listener
 * closes the adapter and the control point and unregisters the receiver. Discovery runs on the
 * executor: it replaces any old control point, adds the validator's known boxes, then starts a
 * search on a cached thread pool. Control point and network callbacks change the set, and each
 * change posts a copied snapshot to listeners on the main thread.
 */
package com.ralrevex.orionandroid.remotecontrol

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.ConnectivityManager.TYPE_WIFI
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.ralrevex.orionandroid.componentprovider.boxes.hzn.IBoxDeviceIdCorrector
import com.ralrevex.orionandroid.componentprovider.boxes.hzn.IDeviceChangedListener
import com.ralrevex.orionandroid.componentprovider.boxes.hzn.IHznBoxValidator
import com.ralrevex.orionandroid.componentprovider.boxes.hzn.IHznBoxesController
import com.ralrevex.orionandroid.executors.ICallBuilder
import com.ralrevex.orionandroid.model.boxes.hzn.HznBoxDetails
import org.obnevik.ControlPointListener
import org.obnevik.IControlPoint
import org.obnevik.upnp.ControlPointSearchParams
import org.obnevik.upnp.ControlPointUPNP
import java.util.Collections
import java.util.concurrent.Executor

class HznBoxesController(
    private val context: Context,
    private val executor: Executor,
    private val boxValidator: IHznBoxValidator
) : IHznBoxesController {
    override val appServiceKey: String = "app:service:remote_control"
    override var boxDeviceIdCorrector: IBoxDeviceIdCorrector = BoxDeviceIdCorrector()
    /**
     * Lets unregisterListener call unregisterReceiver only after a matching register.
     */
    private var isReceiverRegistered: Boolean = false
    private val remoteControlAdapter: RemoteControlAdapter
    /**
     * Written from control point callbacks, discovery and network callbacks; iteration and copying
     * happen inside synchronized(boxes), which the synchronized wrapper requires.
     */
    private val boxes = Collections.synchronizedSet(HashSet<HznBoxDetails>())
    private var controlPoint: IControlPoint? = null
    /**
     * Guarded by locking the set itself: registration, unregistration, discovery and
     * ListenersNotifier all synchronize on it.
     */
    internal val listeners = HashSet<IDeviceChangedListener>()

    /**
     * Lazy singletons, so every register and unregister pair uses the same receiver instance, and
     * every discovery uses the same callback and runnable.
     */
    private val controlPointCallback by lazy { ControlPointCallback() }
    private val discoverRunnable by lazy { DiscoverDevicesRunnable() }
    /**
     * Bound to the main looper, so listener notifications always run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val networkReceiver by lazy { NetworkChangeReceiver(NetworkCallbackListener()) }


    init {
        this.remoteControlAdapter = RemoteControlAdapter(executor)
    }


    override fun registerListener(listener: IDeviceChangedListener) {
        synchronized(listeners) {
            listeners.add(listener)

            // A new listener gets the current snapshot at once instead of waiting for the next
            // change.
            if (boxes.isNotEmpty()) {
                listener.onListDevicesChanged(synchronized(boxes) { HashSet(boxes) })
            }
            // A size of 1 means the set was empty before this add, so the receiver is registered
            // once per active period.
            if (listeners.size == 1) {
                context.registerReceiver(
                    networkReceiver,
                    IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                )
                isReceiverRegistered = true
            }
            // A new search starts only when no control point exists or nothing has been found yet.
            if (controlPoint == null || boxes.isEmpty()) {
                discoverDevices()
            }
        }
    }

    override fun unregisterListener(listener: IDeviceChangedListener) {
        synchronized(listeners) {
            listeners.remove(listener)
            if (listeners.isEmpty()) {
                close()
                if (isReceiverRegistered) {
                    context.unregisterReceiver(networkReceiver)
                    isReceiverRegistered = false
                }
            }
        }
    }

    override fun discoverDevices() {
        executor.execute(discoverRunnable)
    }

    /**
     * A null ip is ignored.
     */
    override fun sendKey(ip: String?, keyCode: Int) {
        ip?.apply {
            remoteControlAdapter.sendKey(this, keyCode)
        }
    }

    /**
     * The control point is closed under the controller lock that discovery also holds. Clearing
     * the handler drops every notification that has been posted but not yet run.
     */
    override fun close() {
        remoteControlAdapter.close()
        synchronized(this) {
            closeControlPoint(controlPoint)
            controlPoint = null
        }
        handler.removeCallbacksAndMessages(null)
    }

    private inner class NetworkCallbackListener : INetworkCallback {

        override fun onNetworkChanged(networkType: Int) {
            // Any change empties the set, and only a Wi-Fi network starts a new discovery.
            clearBoxesAndNotify()
            if (TYPE_WIFI == networkType) {
                executor.execute { discoverDevices() }
            }
        }

        override fun onNetworkLost() {
            clearBoxesAndNotify()
            close()
        }

        private fun clearBoxesAndNotify() {
            boxes.clear()
            handler.post(ListenersNotifier(
                this@HznBoxesController,
                synchronized(boxes) { HashSet(boxes) }))
        }

    }

    private inner class ControlPointCallback : ControlPointListener {
        override fun onDeviceAdd(url: String?, physicalDeviceId: String?) {
            if (url != null && physicalDeviceId != null && boxValidator.checkIfIsUserBoxAndUpdateUrl(context, url, physicalDeviceId)) {
                boxes.add(HznBoxDetails(physicalDeviceId, extractHost(url)))
                handler.post(ListenersNotifier(
                    this@HznBoxesController,
                    synchronized(boxes) { HashSet(boxes) }))

            }
        }

        /**
         * Removes every box whose ip matches the url's host, and posts a snapshot even when
         * nothing matched.
         */
        override fun onDeviceRemove(url: String?) {
            if (url != null) {
                val hostName = extractHost(url)
                synchronized(boxes) {
                    // Removal goes through the iterator inside the set's lock, so other threads
                    // cannot modify the set while it is traversed.
                    with(boxes.iterator()) {
                        while (hasNext()) {
                            if (next().ip == hostName) {
                                remove()
                            }
                        }
                    }
                    handler.post(ListenersNotifier(
                        this@HznBoxesController,
                        HashSet(boxes)))

                }
            }
        }

        /**
         * Returns an empty string when the url has no host or parsing throws.
         */
        private fun extractHost(url: String): String {
            return try {
                Uri.parse(url)
                    .getHost() ?: ""
            } catch (e: Exception) {
                ""
            }
        }
    }

    private inner class DiscoverDevicesRunnable : Runnable {
        override fun run() {
            synchronized(listeners) {
                // No search is started once the last listener has gone.
                if (listeners.isEmpty()) return
                // This is the same lock close() takes, so a close cannot run between closing the
                // old control point and storing the new one.
                synchronized(this@HznBoxesController) {
                    try {
                        closeControlPoint(controlPoint)
                        val controlPoint = ControlPointUPNP(ControlPointSearchParams(REMOTE_CONTROL_UPNP_SERVICE_SN, TIMEOUT_SECONDS, UPNP_REFRESH_INTERVAL, isRepeatable = true), UpnpResponseHandler(executor, boxDeviceIdCorrector))
                        controlPoint.registerListener(controlPointCallback)
                        // Boxes the validator already knows are added and announced before the
                        // search starts.
                        boxes.addAll(boxValidator.getListOfDevices())
                        handler.post(ListenersNotifier(
                            this@HznBoxesController,
                            synchronized(boxes) { HashSet(boxes) }))

                        // search() runs on its own pool, so the executor thread is not held by it.
                        ICallBuilder.Impl.CACHED_THREAD_POOL.execute(UpnpSearchTask(controlPoint))
                        this@HznBoxesController.controlPoint = controlPoint
                    } catch (e: Exception) {
                        close()
                    }
                }
            }
        }

        private inner class UpnpSearchTask(private val upnp: ControlPointUPNP) : Runnable {
            override fun run() {
                upnp.search()
            }
        }
    }

    /**
     * Delivers the snapshot taken at post time, calling each listener while holding the listeners
     * lock.
     */
    private class ListenersNotifier(private val controller: HznBoxesController,
                                    private val boxes: HashSet<HznBoxDetails>) : Runnable {
        override fun run() {
            synchronized(controller.listeners) {
                controller.listeners.forEach { it.onListDevicesChanged(boxes) }
            }
        }

    }

    companion object {
        private const val REMOTE_CONTROL_UPNP_SERVICE_SN = "ST:urn:schemas-upnp-org:device:RemoteUIServer:2"
        private const val TIMEOUT_SECONDS = 3
        private const val UPNP_REFRESH_INTERVAL = 3000L

        /**
         * Detaches the listener, then closes, ignoring any exception from close so the caller's
         * teardown continues.
         */
        private fun closeControlPoint(controlPoint: IControlPoint?) {
            controlPoint?.apply {
                unregisterListener()
                try {
                    close()
                } catch (ignored: Exception) {
                }
            }
        }

    }
}
