package com.ralrevex.orionandroid.ui.epg.grid.model

/**
 * Where a listing stands against the current time, which picks the paint it is drawn with.
 */
enum class ListingState {
    FINISHED,
    NOW,
    NEXT
}
