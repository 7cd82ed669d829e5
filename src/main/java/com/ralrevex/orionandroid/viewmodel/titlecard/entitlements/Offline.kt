/*
 * Offline holds an offline asset's entitlement and three expiry values as an immutable data class,
 * so two instances with the same four values are equal. Offline.builder() makes a Builder that
 * starts entitled, with every long at 0. Each setter changes one value and returns the same
 * builder, and build() copies the current values into a new Offline. One builder can therefore
 * build several instances.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.entitlements

/**
 * Value form of IOffline, for an asset that is already downloaded: entitled, with no license
 * duration unless one is set.
 */
data class Offline(private val entitled: Boolean,
                   private val expiryAfterDownload: Long,
                   private val expiryAfterPlay: Long,
                   private val licenseDurationInMillis: Long) : IOffline {

    override fun entitled() = entitled
    override fun expiryAfterDownload() = expiryAfterDownload
    override fun expiryAfterPlay() = expiryAfterPlay
    override fun licenseDurationInMillis() = licenseDurationInMillis

    /**
     * The constructor is internal, so code outside this module gets a Builder only through
     * builder().
     */
    class Builder internal constructor() {
        private var entitled = true
        private var expiryAfterDownload = 0L
        private var expiryAfterPlay = 0L
        private var licenseDurationInMillis = 0L

        fun setEntitled(entitled: Boolean) = apply { this.entitled = entitled }
        fun setExpiryAfterDownload(expiryAfterDownload: Long) = apply { this.expiryAfterDownload = expiryAfterDownload }
        fun setExpiryAfterPlay(expiryAfterPlay: Long) = apply { this.expiryAfterPlay = expiryAfterPlay }
        fun setLicenseDurationInMillis(licenseDurationInMillis: Long) = apply { this.licenseDurationInMillis = licenseDurationInMillis }
        fun build() = Offline(entitled, expiryAfterDownload, expiryAfterPlay, licenseDurationInMillis)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
