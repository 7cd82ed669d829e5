/*
 * Keeps the network recording-state cache refreshed and notifies registered listeners when stored
 * recording state changes. start registers a content observer on the recording-state URI and an
 * MQTT update listener, then schedules a first refresh. Each MQTT notification calls refreshCache,
 * which queues at most one pending update on a background thread after a random delay. Changes
 * under the URI reach listeners through the observer on the main looper. stop unregisters both
 * callbacks.
 */
package com.ralrevex.orionandroid.recordings

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import by.istin.android.xcore.ContextHolder
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.model.cq5.CQ5
import com.ralrevex.orionandroid.mqtt.INdvrRecordingsMqttController
import com.ralrevex.orionandroid.mqtt.IOboMqttManager
import com.ralrevex.orionandroid.recordings.IRecordingStateCacheManager.IDvrStateChangeListener
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.service.NdvrRecordingStatusService
import com.ralrevex.orionandroid.xcore.impl.model.NdvrRecordingState
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RecordingStateCacheManager : IRecordingStateCacheManager, KoinComponent {

    private val oboMqttManager: IOboMqttManager by inject()

    /**
     * With a single thread, scheduled updates never run concurrently with each other.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor()
    private var futureUpdateTask: ScheduledFuture<*>? = null

    /**
     * A concurrent set lets listeners be added or removed while the observer iterates, and adding
     * the same listener twice keeps one entry.
     */
    private val dvrStateChangeListeners = Collections
        .newSetFromMap(ConcurrentHashMap<IDvrStateChangeListener, Boolean>())

    private val updateTask = Runnable {
        // Clearing before the load means a refresh that arrives during the load schedules a new
        // update instead of being dropped.
        synchronized(this@RecordingStateCacheManager) { futureUpdateTask = null }
        try {
            NdvrRecordingStatusService()
                    .forceUpdate(true)
                    .loadAndStore()
        } catch (e: Exception) {
            // a failed update is retried on the next refresh
        }
    }

    private val ndvrRecordingsUpdateListener = object : INdvrRecordingsMqttController.IOnNdvrRecordingsUpdateListener {
        override fun onNdvrRecordingsUpdated() {
            refreshCache()
        }
    }

    /**
     * The main-looper handler means onChange, and so every listener call, runs on the main thread.
     */
    private val dvrStateContentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            // The older single-argument callback is routed to the same dispatch.
            onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            for (listener in dvrStateChangeListeners) {
                listener.onDvrStateChanged()
            }
        }
    }

    override fun addRecordindStateChangedListener(listener: IDvrStateChangeListener) {
        dvrStateChangeListeners.add(listener)
    }

    // Schedules one update after a random delay unless one is already pending
    @Synchronized
    override fun refreshCache() {
        if (futureUpdateTask == null) {
            val cq5: CQ5 = HorizonConfig.getInstance().cq5
            // A missing recordingStatesCache config throws NullPointerException here, and nothing
            // is scheduled.
            val recordingStatesCache = cq5.recordingStatesCache!!
            val randomizedCallTimeInSeconds = recordingStatesCache.randomizedCallTimeInSeconds
            // The range is inclusive, so a setting of 30 gives any whole second from 0 to 30.
            val callDelay = (0..randomizedCallTimeInSeconds).random()
            futureUpdateTask = executor.schedule(updateTask, callDelay.toLong(), TimeUnit.SECONDS)
        }
    }

    override fun removeRecordindStateChangedListener(listener: IDvrStateChangeListener) {
        dvrStateChangeListeners.remove(listener)
    }

    override fun start() {
        val context: Context = ContextHolder.get()
        context.contentResolver.registerContentObserver(NdvrRecordingState.URI,
                true, dvrStateContentObserver)
        oboMqttManager.ndvrRecordingsMqttController
                .registerOnNdvrRecordingsUpdateListener(ndvrRecordingsUpdateListener)
        // Loads the cache once at start without waiting for an MQTT notification.
        refreshCache()
    }

    override fun stop() {
        val context: Context = ContextHolder.get()
        // An update already scheduled is not cancelled and still runs after stop.
        context.contentResolver.unregisterContentObserver(dvrStateContentObserver)
        oboMqttManager.ndvrRecordingsMqttController
                .unregisterOnNdvrRecordingsUpdateListener(ndvrRecordingsUpdateListener)
    }
}
