/*
 * Holds the settings handed to the player and turns them into one flat JSON object string. Each
 * field maps to its own x-prefixed key, so a key rename changes what the receiver reads.
 */
package com.ralrevex.m4w.player.view.player.frequency

import androidx.annotation.Keep
import org.json.JSONObject

/**
 * Keeps the class from being removed or renamed when the code is shrunk.
 */
@Keep
data class PlayerParams(
    private val baseUrl: String?,
    private val token: String?,
    private val deviceId: String?,
    private val baseAdsHost: String?,
    private val convivaCustomerKey: String?,
    private val convivaGatewayUrl: String?,
    private val advertisementId: String?,
    private val category: String?,
    private val appName: String?,
    private val doNotTrack: Int,
    private val language: String?,
    private val maxResolution: String
) {
    /**
     * Built from a map, so doNotTrack becomes a JSON number and maxResolution, which is non-null,
     * is always a string.
     */
    fun toJson(): String {
        return JSONObject(
            mapOf(
                "xBaseUrl" to baseUrl,
                "xAuth" to token,
                "xDeviceId" to deviceId,
                "xBaseAdsHost" to baseAdsHost,
                "xConvivaCustomerKey" to convivaCustomerKey,
                "xConvivaGatewayUrl" to convivaGatewayUrl,
                "xAdvertisementId" to advertisementId,
                "xCategory" to category,
                "xAppName" to appName,
                "xDontTrack" to doNotTrack,
                "xLanguage" to language,
                "xMaxAdvResolution" to maxResolution,
            )
        ).toString()
    }
}
