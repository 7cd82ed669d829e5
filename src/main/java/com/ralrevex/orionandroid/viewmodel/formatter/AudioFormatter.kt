package com.ralrevex.orionandroid.viewmodel.formatter

/**
 * Puts a list of audio tracks, comma-separated, into the given format; no tracks give "".
 */
class AudioFormatter {

    fun formatAudio(tracks: List<String>?, format: String): String {
        val names = tracks.orEmpty().filter { it.isNotBlank() }
        return if (names.isEmpty()) "" else format.format(names.joinToString(", "))
    }
}
