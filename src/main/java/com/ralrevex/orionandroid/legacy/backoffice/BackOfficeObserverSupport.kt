/*
 * Tracks a back-office-changed signal sent as a local broadcast, with the receiver tied to a
 * lifecycle. The constructor subscribes this object to the lifecycle. The receiver is registered
 * on each ON_START and unregistered on each ON_STOP. A matching broadcast both sets a flag and
 * calls the listener.
 */
package com.ralrevex.orionandroid.legacy.backoffice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * A helper class. Keeps track of back office changes.
 * [isBackOfficeChanged] indicates whether the back office was changed
 *
 * Implement [BackOfficeChangeListener] if you prefer to be informed about backoffice changes immediately
 */
@Deprecated("Please subscribe executables to updates instead of subscribing to broadcastReceivers. E.G: MenuExecutable")
class BackOfficeObserverSupport(private val context: Context, lifecycle: Lifecycle, private val backOfficeChangedListener: BackOfficeChangeListener) : LifecycleObserver {

    /**
     * Once set to true it is never reset here, so it stays true for the life of this object.
     */
    var isBackOfficeChanged: Boolean = false
        private set

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts sent while stopped are missed, because the receiver is registered only
            // between start and stop.
            if ("BACK_OFFICE_CHANGED" == intent.action) {
                isBackOfficeChanged = true
                backOfficeChangedListener.onBackOfficeChanged()
            }
        }
    }

    init {
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter("BACK_OFFICE_CHANGED"))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }
}
