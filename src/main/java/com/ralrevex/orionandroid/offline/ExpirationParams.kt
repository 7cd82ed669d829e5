/*
 * Holds the three expiry limits for an offline asset; Serializable, so it can be stored or passed
 * as one value.
 */
package com.ralrevex.orionandroid.offline

import java.io.Serializable

data class ExpirationParams(
    val expireAfterDownloadInSeconds: Long,
    val expireAfterPlayInSeconds: Long,
    val licenseDurationInMillis: Long
) : Serializable
