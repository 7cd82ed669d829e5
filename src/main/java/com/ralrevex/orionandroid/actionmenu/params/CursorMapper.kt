package com.ralrevex.orionandroid.actionmenu.params

/**
 * Where the action menu finds a tile's media group, title and poster in the rows of a list, and of
 * which type (0 linear, 1 on demand) the rows are.
 */
enum class CursorMapper(
        val type: Int,
        val mediaGroupIdColumn: String,
        val titleColumn: String,
        val posterColumn: String,
        val fallbackPosterColumn: String
) {
    /** The media groups of the movies and series lists. */
    MOVIES_AND_SERIES(1, "real_id", "title", "IMAGE_URL_PORTRAIT", "url")
}
