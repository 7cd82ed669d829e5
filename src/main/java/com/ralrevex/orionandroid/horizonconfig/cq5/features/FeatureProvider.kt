package com.ralrevex.orionandroid.horizonconfig.cq5.features

import com.google.gson.Gson
import com.ralrevex.orionandroid.model.cq5.features.Features

/**
 * Picks the feature of the given type from the CQ5 features. A missing one (or missing features)
 * gives that feature as the config would with only "isEnabled": false, its other settings at
 * their defaults.
 */
object FeatureProvider {

    private const val DISABLED = "{\"isEnabled\":false}"
    private val gson = Gson()

    inline fun <reified T : Any> get(features: Features?): T = get(features, T::class.java)

    @JvmStatic
    fun <T : Any> get(features: Features?, type: Class<T>): T {
        val configured: List<Any?> = listOf(
            features?.calendarReminder,
            features?.instagramShare,
            features?.longPressWithActionMenu,
            features?.mostWatchedOnDevice
        )
        val found = configured.firstOrNull { type.isInstance(it) }
        return if (found != null) type.cast(found)!! else gson.fromJson(DISABLED, type)
    }
}
