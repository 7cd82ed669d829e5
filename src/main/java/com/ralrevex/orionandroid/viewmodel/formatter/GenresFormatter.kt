package com.ralrevex.orionandroid.viewmodel.formatter

/**
 * Splits a comma-separated genre list: the first genre is the main one, the second the sub-genre.
 * A missing part gives "".
 */
class GenresFormatter(genres: String) {

    private val parts = genres.split(",").map { it.trim() }.filter { it.isNotEmpty() }

    fun formatMainGenre(): String = parts.getOrElse(0) { "" }

    fun formatSubGenre(): String = parts.getOrElse(1) { "" }
}
