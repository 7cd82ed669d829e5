package com.ralrevex.orionandroid.componentprovider.drm

import android.media.MediaDrm
import java.util.UUID

/**
 * Answers from the platform's MediaDrm which DRM engines the device has; HorizonConfig picks DASH
 * (Widevine) or HSS streams by it.
 */
class DrmHelper : IDrmHelper {

    override fun getAvailableDrmEngines(): String? = getAvailableDrmEngines(ENGINES.keys.toTypedArray())

    /**
     * The given engine names ("widevine", "playready", "clearkey") that the device supports, joined
     * with commas; null when none is.
     */
    override fun getAvailableDrmEngines(drmEngines: Array<out String>?): String? {
        val available = drmEngines.orEmpty().filter { name -> ENGINES[name.lowercase()]?.let { isSupported(it) } == true }
        return if (available.isEmpty()) null else available.joinToString(",")
    }

    override fun isDeviceSupportWideVine(): Boolean = isSupported(WIDEVINE_UUID)

    /**
     * Widevine's security level ("L1", "L3"), or null without Widevine.
     */
    override fun getDeviceSecurityLevel(): String? {
        if (!isDeviceSupportWideVine()) {
            return null
        }
        return try {
            val mediaDrm = MediaDrm(WIDEVINE_UUID)
            try {
                mediaDrm.getPropertyString(SECURITY_LEVEL)
            } finally {
                mediaDrm.release()
            }
        } catch (e: Exception) {
            null
        }
    }

    override val appServiceKey: String
        get() = IDrmHelper.APP_SERVICE_KEY

    private fun isSupported(uuid: UUID): Boolean = try {
        MediaDrm.isCryptoSchemeSupported(uuid)
    } catch (e: Exception) {
        false
    }

    private companion object {
        const val SECURITY_LEVEL = "securityLevel"
        val WIDEVINE_UUID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")
        val ENGINES = linkedMapOf(
            "widevine" to WIDEVINE_UUID,
            "playready" to UUID.fromString("9a04f079-9840-4286-ab92-e65be0885f95"),
            "clearkey" to UUID.fromString("e2719d58-a985-b3c9-781a-b030af78d30e")
        )
    }
}
