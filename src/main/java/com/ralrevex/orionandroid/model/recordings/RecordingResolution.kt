package com.ralrevex.orionandroid.model.recordings

/**
 * Resolution a recording is made in, as the "RESOLUTION" columns hold it.
 */
enum class RecordingResolution {
    SD,
    HD,
    UHD;

    companion object {
        /**
         * Ignores case; null, empty or an unknown value gives null (resolution absent or unknown).
         */
        @JvmStatic
        fun parseString(value: String?): RecordingResolution? =
            values().firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
}
