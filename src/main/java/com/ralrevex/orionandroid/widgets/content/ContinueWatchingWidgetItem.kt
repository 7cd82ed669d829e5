package com.ralrevex.orionandroid.widgets.content

/**
 * The item that the continue-watching widget shows, with where its playback stopped.
 */
data class ContinueWatchingWidgetItem(
    val id: String,
    val mediaGroupId: String?,
    val type: Type,
    val isContentAvailable: Boolean,
    val offsetMillis: Long?
)
