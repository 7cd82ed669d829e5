/*
 * Holds one queued push-tracking event. Its result bundle is a var, so it can be replaced while
 * the event waits in the queue.
 */
package com.ralrevex.orionandroid.tracking.mqtt

import com.ralrevex.orionandroid.model.boxes.eos.model.PlayerState
import com.ralrevex.orionandroid.tracking.model.bundle.BoxTrackingBundle
import com.ralrevex.orionandroid.tracking.model.bundle.PushResultTrackingBundle

data class TrackData(val boxTrackingBundle: BoxTrackingBundle, val playerState: PlayerState,
                     var pushResultTrackingBundle: PushResultTrackingBundle)
