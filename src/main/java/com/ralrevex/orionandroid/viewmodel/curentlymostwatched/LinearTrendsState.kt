package com.ralrevex.orionandroid.viewmodel.curentlymostwatched

/**
 * How the linear trends lane is shown: with the A-spot only, with the A-spot and the most watched
 * channels, or with the most watched channels only. offsetItems channels are skipped (the A-spot's
 * ones) and at most mostWatchedMaxItems shown.
 */
sealed class LinearTrendsState(val offsetItems: Int, val mostWatchedMaxItems: Int) {

    class ASpotOnly : LinearTrendsState(0, 0)

    class ASpotAndMostWatched(maxItems: Int) : LinearTrendsState(0, maxItems)

    class MostWatchedOnly(offset: Int, maxItems: Int) : LinearTrendsState(offset, maxItems)
}
