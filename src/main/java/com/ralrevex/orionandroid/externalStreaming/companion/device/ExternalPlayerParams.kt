/*
 * Carries the content id, the type and optional start values for initPlayback.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device

class ExternalPlayerParams(
        val id: String,
        var type: Int,
        val extraId: String?,
        val startPosition: Long?,
        val startTime: Long?)
