/*
 * Carries nullable VOD media group and item identifiers and titles as an ITrackingBundle.
 */
package com.ralrevex.orionandroid.tracking.model.bundle

import com.ralrevex.orionandroid.tracking.model.ITrackingBundle

data class VodTrackingBundle @JvmOverloads constructor(
        val mediaGroupId: String?,
        val mediaGroupTitle: String?,
        val mediaItemId: String?,
        val mediaItemTitle: String?,
        val providerId: String? = null,
        val studioName: String? = null
): ITrackingBundle {
}
