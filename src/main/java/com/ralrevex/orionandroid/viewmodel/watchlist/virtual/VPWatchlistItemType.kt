package com.ralrevex.orionandroid.viewmodel.watchlist.virtual

/**
 * What a watchlist entry names: an on-demand asset, a replay of a listing or a whole series.
 */
enum class VPWatchlistItemType(val type: String) {
    ASSET("asset"),
    REPLAY("replay"),
    SERIES("series")
}
