package com.ralrevex.orionandroid.viewmodel.watchlist.virtual

/**
 * The view state of a watchlist item's bookmark, as the watchlist service writes it.
 */
enum class VPBookmarkWatchedState(val state: String) {
    PARTIALLY_WATCHED("partiallyWatched"),
    FULLY_WATCHED("fullyWatched")
}
