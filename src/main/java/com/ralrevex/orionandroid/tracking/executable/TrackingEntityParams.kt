/*
 * Inputs for TrackingEntityExecutable: a non-empty listing id selects linear data, and a null
 * isAdult, mainGenre or ageRating falls back to the loaded model.
 */
package com.ralrevex.orionandroid.tracking.executable

import com.ralrevex.orionandroid.model.model.MediaType

data class TrackingEntityParams(
        val mediaItemIdAsString: String?,
        val listingIdAsString: String?,
        val mediaType: MediaType?,
        val isLive: Boolean,
        val isAdult: Boolean?,
        val mainGenre: String?,
        val ageRating: String?
)
