/*
 * Stateless static helpers that translate the string values reported for an EOS box into this
 * app's types: a device status, and a playback type, state and id chosen from a content type and
 * speed. One helper also asks the box provider whether the first listed EOS box is online.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.eosbox

import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalDeviceStatus
import com.ralrevex.orionandroid.model.boxes.eos.model.ContentDetails

class EosBoxUtils {
    companion object {
        @JvmStatic
        fun getDeviceStatus(pBoxStatus: String): ExternalDeviceStatus {
            // The match is exact and case-sensitive; any other string becomes UNKNOWN. Both
            // ONLINE_STANDBY and OFFLINE_NETWORK_STANDBY map to ONLINE_SLEEP.
            when (pBoxStatus) {
                "ONLINE_RUNNING" -> return ExternalDeviceStatus.ONLINE_RUNNING
                "ONLINE_STANDBY" -> return ExternalDeviceStatus.ONLINE_SLEEP
                "OFFLINE" -> return ExternalDeviceStatus.COLD_STANDBY
                "OFFLINE_NETWORK_STANDBY" -> return ExternalDeviceStatus.ONLINE_SLEEP
                "WAITING" -> return ExternalDeviceStatus.WAITING
            }
            return ExternalDeviceStatus.UNKNOWN
        }

        @JvmStatic
        fun isLdvrCapableBoxOnline(): Boolean {
            val boxProvider = IBoxProvider.Impl.get()
            val boxes = boxProvider.getBoxes(0, 0, "EOS", 4)
            // Only the first returned box is checked; an empty list yields false.
            if (boxes.isNotEmpty()) {
                val eosBox = boxes[0]
                val status = boxProvider.getBoxStatus("EOS", eosBox.id)
                // OFFLINE_NETWORK_STANDBY does not count as online here, even though
                // getDeviceStatus also reports it as ONLINE_SLEEP.
                return "ONLINE_STANDBY" == status || "ONLINE_RUNNING" == status
            }
            return false
        }

        @JvmStatic
        fun getPlaybackType(pContentType: String): Int {
            when (pContentType) {
                "linear" -> return 0
                "replay", "reviewbuffer" -> return 1
                "VOD" -> return 4
                "nDVR" -> return 5
            }
            // Unmatched types, including localDVR, fall back to 4, the same value as VOD.
            return 4
        }

        @JvmStatic
        fun getPlaybackState(pSpeed: Int): Int {
            // Only a speed of exactly 0 gives 1; any other speed, negative included, gives 0.
            if (pSpeed == 0) {
                return 1
            }
            return 0
        }

        @JvmStatic
        fun getPlaybackId(pContentType: String, pContentDetails: ContentDetails): String? {
            // Unlike getPlaybackType, this accepts localDVR and maps it to the recording id.
            // Unmatched types return null.
            when (pContentType) {
                "linear" -> return pContentDetails.channelId
                "replay", "reviewbuffer" -> return pContentDetails.eventId
                "VOD" -> return pContentDetails.mediaItemId
                "nDVR", "localDVR" -> return pContentDetails.recordingId
            }
            return null
        }
    }

}
