package com.ralrevex.orionandroid.widgets.content

import android.os.Bundle

/**
 * The most-watched widget's state in its options (or in an update broadcast): the image URIs and
 * station ids of its items, index by index, and the position shown. Positions wrap around.
 */
class MostWatchedWidgetBundle(bundle: Bundle) {

    val imagesUris: Array<String?> = bundle.getStringArray(IMAGES_URIS_ARRAY) ?: emptyArray()
    val stationsIds: Array<String?> = bundle.getStringArray(STATIONS_IDS_ARRAY) ?: emptyArray()
    private val position: Int = bundle.getInt(POSITION, 0)

    val isEmpty: Boolean
        get() = stationsIds.isEmpty() || imagesUris.isEmpty()

    fun current(): Int = wrap(position)

    fun next(): Int = wrap(position + 1)

    fun previous(): Int = wrap(position - 1)

    val imageUri: String
        get() = getImageUri(current())

    val stationId: String
        get() = stationsIds.getOrNull(current()).orEmpty()

    fun getImageUri(position: Int): String = imagesUris.getOrNull(position).orEmpty()

    private fun wrap(index: Int): Int = if (stationsIds.isEmpty()) 0 else Math.floorMod(index, stationsIds.size)

    companion object {
        const val IMAGES_URIS_ARRAY = "com.ralrevex.orionandroid.widgets.IMAGES_URIS_ARRAY"
        const val STATIONS_IDS_ARRAY = "com.ralrevex.orionandroid.widgets.STATIONS_IDS_ARRAY"
        const val POSITION = "com.ralrevex.orionandroid.widgets.POSITION"
    }
}
