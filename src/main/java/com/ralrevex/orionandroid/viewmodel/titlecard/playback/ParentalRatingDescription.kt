/*
 * Builds a parental rating description from a media item cursor, with empty strings standing in
 * for absent values.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.playback

import by.istin.android.xcore.model.CursorModel

data class ParentalRatingDescription(val descriptionMessage: String = "",
                                     val ageRating: String = "") {

    /**
     * Only the message decides this; a non-empty age rating with an empty message still counts as
     * disabled.
     */
    fun isDescriptionEnabled() = descriptionMessage.isNotEmpty()

    companion object {

        @JvmStatic
        fun fromMediaItemCursor(cursor: CursorModel?): ParentalRatingDescription {
            return if (cursor == null) {
                ParentalRatingDescription()
            } else {
                // The cursor is closed after both reads, and a null column value becomes an empty
                // string.
                cursor.use { mediaItemCursor ->
                    val descriptionMessage = mediaItemCursor.getString("PARENTAL_RATING_DESCRIPTION") ?: ""
                    val ageRating = mediaItemCursor.getString("parentalRating") ?: ""
                    ParentalRatingDescription(descriptionMessage, ageRating)
                }
            }
        }
    }
}
