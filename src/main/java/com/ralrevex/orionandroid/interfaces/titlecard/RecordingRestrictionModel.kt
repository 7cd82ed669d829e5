/*
 * Derives recording entitlement from channel authorization and restriction, and a box-only flag
 * from entitlement and resolution.
 */
package com.ralrevex.orionandroid.interfaces.titlecard

import com.ralrevex.orionandroid.model.recordings.RecordingResolution

/**
 * Entitlement is false only when both flags are true; box-only needs entitlement plus a null or
 * UHD resolution.
 */
data class RecordingRestrictionModel @JvmOverloads constructor(
        val isChannelBasedAuthorization: Boolean = false,
        val isRestricted: Boolean = false,
        val resolution: RecordingResolution? = null,
        val isEntitled: Boolean = !isChannelBasedAuthorization || !isRestricted,
        val isBoxOnly: Boolean = isEntitled && (resolution == null || resolution == RecordingResolution.UHD)
)
