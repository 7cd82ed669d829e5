package com.ralrevex.orionandroid.model.asset

enum class VideoAssetType(val value: String, deviceProfileOverride: String? = null) {
    ORION_HLS(value = "Orion-HLS"),
    ORION_HSS(value = "Orion-HSS"),
    ORION_REPLAY_HSS(value = "Orion-Replay-HSS"),
    ORION_HSS_DOWNLOAD(value = "Orion-HSS-Download"),
    /**
     * Only this type sends a device profile different from its wire value.
     */
    ORION_DASH(value = "Orion-DASH", deviceProfileOverride = "MOB-AVC-DASH"),
    MP4_DASH_CENC(value = "FMP4-DASH-CENC"),
    ORION_DASH_PR(value = "Orion-DASH-PR");

    /**
     * Device profile sent for this asset type; falls back to [value] when no override is given.
     */
    val deviceProfile: String = deviceProfileOverride ?: value

    /**
     * String templates and concatenation therefore produce the wire name, such as "Orion-DASH",
     * not the enum name.
     */
    override fun toString(): String {
        return value
    }
}
