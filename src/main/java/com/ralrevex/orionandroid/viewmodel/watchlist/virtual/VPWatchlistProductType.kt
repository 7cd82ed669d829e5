package com.ralrevex.orionandroid.viewmodel.watchlist.virtual

/**
 * How a watchlist asset is offered; a TVOD asset is rented one title at a time.
 */
enum class VPWatchlistProductType(val type: String) {
    TVOD("TVOD")
}
