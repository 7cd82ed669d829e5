package com.ralrevex.orionandroid.tracking.executable

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.model.boxes.eos.model.PlayerState
import com.ralrevex.orionandroid.model.omniture.executable.MediaItemTrackingBundleExecutable
import com.ralrevex.orionandroid.model.omniture.executable.RecordingTrackingBundleExecutable
import com.ralrevex.orionandroid.model.omniture.executable.ReplayTrackingBundleExecutable
import com.ralrevex.orionandroid.model.omniture.executable.StationTrackingBundleExecutable
import com.ralrevex.orionandroid.tracking.model.EntityType
import com.ralrevex.orionandroid.tracking.model.bundle.EntityTrackingBundle

/**
 * The tracked entity of what a box plays, by the player state's source type: a channel for
 * "linear", a listing for "replay", a recording for "nDVR" and a media item for "VOD".
 */
class EntityTrackingBundleExecutable(private val playerState: PlayerState) : BaseExecutable<EntityTrackingBundle>() {

    override fun execute(): EntityTrackingBundle {
        val details = playerState.contentDetails
        return when (playerState.contentType) {
            "linear" -> StationTrackingBundleExecutable(details?.channelId).execute()
            "replay" -> ReplayTrackingBundleExecutable(details?.eventId, EntityType.REPLAY).execute()
            "nDVR" -> RecordingTrackingBundleExecutable(details?.recordingId).execute()
            "VOD" -> MediaItemTrackingBundleExecutable(details?.mediaItemId).execute()
            else -> EntityTrackingBundle(EntityType.UNKNOWN)
        }
    }
}
