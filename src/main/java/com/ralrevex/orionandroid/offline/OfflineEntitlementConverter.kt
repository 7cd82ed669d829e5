/*
 * Builds ExpirationParams for offline content from two sources: the IOffline entitlement comes
 * first, and ContentValues fill in anything it lacks. For each field, a null or zero entitlement
 * value falls back to the matching ContentValues key. A missing, null or zero ContentValues value
 * becomes -1. The one exception is the license duration: a zero entitlement value becomes
 * Long.MAX_VALUE and does not fall back.
 */
package com.ralrevex.orionandroid.offline

import android.content.ContentValues
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IOffline

class OfflineEntitlementConverter {

    /**
     * Either source may be null; the one-argument constructor leaves expirationValues null, so
     * every fallback gives -1.
     */
    private val expirationValues: ContentValues?
    private val offlineMediaItemInfo: IOffline?

    constructor(offlineMediaItemInfo: IOffline?) {
        this.offlineMediaItemInfo = offlineMediaItemInfo
        expirationValues = null
    }

    constructor(expirationValues: ContentValues?, offlineMediaItemInfo: IOffline?) {
        this.expirationValues = expirationValues
        this.offlineMediaItemInfo = offlineMediaItemInfo
    }

    /**
     * ContentValues.getAsLong returns null for a missing or unconvertible key, so that case and a
     * stored 0 both give -1.
     */
    private val longValue: Long
        get() =
            expirationValues?.getAsLong("ov_expiryAfterDownload")
                ?.nullIfZero()
                ?: -1

    private val longValueDuration: Long
        get() =
            expirationValues?.getAsLong("ov_expiryAfterPlay")?.nullIfZero()
                ?: -1

    private val longValueLicenseDuration: Long
        get() =
            expirationValues?.getAsLong("ov_licenseDuration")
                ?.nullIfZero()
                ?: -1

    // A zero value counts as unset and is replaced by the given fallback.
    private fun Long.nullIfZero(fallback: Long? = null): Long? = if (this == 0L) fallback else this

    /**
     * For example, if expiryAfterDownload() returns 0 and ov_expiryAfterDownload holds 3600, the
     * result is 3600; if both are 0 or missing, the result is -1.
     */
    fun convertToExpirationParams(): ExpirationParams {
        val expiryAfterDownload =
            offlineMediaItemInfo?.expiryAfterDownload()?.nullIfZero() ?: longValue
        val expiryAfterPlay = offlineMediaItemInfo?.expiryAfterPlay()?.nullIfZero() ?: longValueDuration
        // Here a zero from the entitlement becomes Long.MAX_VALUE, so ov_licenseDuration is read
        // only when the entitlement or its value is null.
        val licenseDuration = offlineMediaItemInfo?.licenseDurationInMillis()?.nullIfZero(Long.MAX_VALUE)
            ?: longValueLicenseDuration
        return ExpirationParams(expiryAfterDownload, expiryAfterPlay, licenseDuration)
    }
}
