/*
 * Holds optional descriptive fields for one piece of content; callers set any subset by name.
 */
package com.ralrevex.orionandroid.tracking.model.sharing

/**
 * Every field has a default: isAdult is false and all others are null, so an entity built with no
 * arguments has only that flag set.
 */
data class TrackingEntity(
        val assetName: String? = null,
        val isAdult: Boolean = false,
        val type: String? = null,
        val contentId: String? = null,
        val genre: String? = null,
        val pinAge: String? = null,
        val episodeNumber: String? = null,
        val episodeName: String? = null,
        val season: String? = null,
        val category: String? = null,
        val displayProvider: String? = null,
        val show: String? = null,
        val contentType: String? = null,
        val vodType: String? = null,
        val contentProvider: String? = null,
        val contentProviderName: String? = null,
        val displayProviderName: String? = null,
        val channel: String? = null
) {
}
