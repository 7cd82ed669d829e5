/*
 * Queues push-to-TV tracking events and reports each one after a fixed delay. Each event starts
 * with a provisional "Remote Error"/"Timeout" result. enqueueTrack appends to a queue shared by
 * every instance through the companion and schedules one task on a shared Timer. When that task
 * fires, it removes the oldest entry and passes it to executeTrack, which sends it to the tracker
 * on a pool thread. Until then, updateTrackStatus may overwrite the result held by queued entries.
 */
package com.ralrevex.orionandroid.tracking.mqtt

import com.ralrevex.orionandroid.executors.ICallBuilder
import com.ralrevex.orionandroid.model.boxes.eos.model.PlayerState
import com.ralrevex.orionandroid.tracking.ILgiTracker
import com.ralrevex.orionandroid.tracking.model.bundle.BoxTrackingBundle
import com.ralrevex.orionandroid.tracking.model.bundle.PushResultTrackingBundle
import com.ralrevex.orionandroid.tracking.viewmodel.ITrackingViewModelFactory
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList

class PushTrackerService : IPushTrackerService {

    private val lgiTracker: ILgiTracker by lazy { ILgiTracker.Impl.get() }

    override fun enqueueTrack(boxTrackingBundle: BoxTrackingBundle, playerState: PlayerState) {
        // queued with a timeout result until updateTrackStatus reports the real one
        trackQueue.add(TrackData(boxTrackingBundle, playerState, PushResultTrackingBundle(resultError, "Timeout")))
        // One task is scheduled per enqueued entry and runs 10000 ms later, so the pending task
        // count matches the queued entry count.
        timer.schedule(TrackPushTask(), timeout)
    }

    override fun executeTrack(
        boxTrackingBundle: BoxTrackingBundle?,
        playerState: PlayerState?,
        pushResultTrackingBundle: PushResultTrackingBundle) {
        ICallBuilder.Impl.CACHED_THREAD_POOL.execute {
            // Reaching the smart-cast boxId requires a non-null bundle of type "EOS". That id is
            // swapped for a tracking id fetched here on the pool thread, not on the caller's
            // thread.
            if ("EOS" == boxTrackingBundle?.boxType) {
                val trackingId = ITrackingViewModelFactory.Impl.get().getBoxTrackingId(boxTrackingBundle.boxId).execute()
                lgiTracker.trackActionPushToTv(BoxTrackingBundle(trackingId, "EOS"), pushResultTrackingBundle,
                                               playerState, null)
            } else {
                // Every other box type, including a null bundle, is tracked as given.
                lgiTracker.trackActionPushToTv(boxTrackingBundle, pushResultTrackingBundle, playerState, null)
            }
        }
    }

    /**
     * Every queued entry is updated, not just one. Timed-out entries take any result. Success
     * entries are replaced only by a non-success result, so ("Success" then update "Remote Error",
     * "x") becomes the error, while a later "Success" keeps it. Entries holding any other result
     * stay as they are.
     */
    override fun updateTrackStatus(result: String, error: String?) {
        trackQueue.forEach {
            val pushBundle = it.pushResultTrackingBundle

            if (pushBundle.result == resultError && pushBundle.errorDetails == "Timeout") {
                it.pushResultTrackingBundle = PushResultTrackingBundle(result, error)

            } else if (pushBundle.result == resultSuccess && result != resultSuccess) {
                it.pushResultTrackingBundle = PushResultTrackingBundle(result, error)
            }
        }
    }

    override val appServiceKey: String
        get() = KEY

    inner class TrackPushTask : TimerTask() {
        override fun run() {
            // The task takes the head of the queue, not the entry whose enqueue scheduled it, so
            // entries leave in FIFO order.
            if (trackQueue.isNotEmpty()) {
                val trackData = trackQueue[0]
                trackQueue.removeAt(0)
                executeTrack(trackData.boxTrackingBundle, trackData.playerState, trackData.pushResultTrackingBundle)
            }
        }
    }

    companion object {
        private const val KEY = "omniture:push_tracking_service:key"
        private const val timeout: Long = 10000
        private const val resultError = "Remote Error"
        private const val resultSuccess = "Success"
        /**
         * CopyOnWriteArrayList lets updateTrackStatus iterate a snapshot while the timer thread
         * removes entries.
         */
        private val trackQueue = CopyOnWriteArrayList<TrackData>()
        /**
         * A single Timer thread runs the scheduled tasks one after another.
         */
        private val timer = Timer()
    }
}
