package com.ralrevex.orionandroid.tracking.mqtt

import com.ralrevex.orionandroid.componentprovider.IAppServiceKey
import com.ralrevex.orionandroid.model.boxes.eos.model.PlayerState
import com.ralrevex.orionandroid.tracking.model.bundle.BoxTrackingBundle
import com.ralrevex.orionandroid.tracking.model.bundle.PushResultTrackingBundle

/**
 * Tracks pushes to a box: a sent push waits in a queue for the box's answer, a failed one is
 * tracked at once.
 */
interface IPushTrackerService : IAppServiceKey {

    fun enqueueTrack(boxTrackingBundle: BoxTrackingBundle, playerState: PlayerState)

    fun executeTrack(boxTrackingBundle: BoxTrackingBundle?, playerState: PlayerState?,
                     pushResultTrackingBundle: PushResultTrackingBundle)

    fun updateTrackStatus(result: String, error: String?)

    object Impl {
        private val service: IPushTrackerService by lazy { PushTrackerService() }

        /**
         * The queue is shared by all instances, so one instance serves every caller.
         */
        @JvmStatic
        fun getInstance(): IPushTrackerService = service
    }
}
