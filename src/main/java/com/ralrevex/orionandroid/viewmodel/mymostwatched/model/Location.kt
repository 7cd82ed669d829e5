package com.ralrevex.orionandroid.viewmodel.mymostwatched.model

/**
 * Where the most watched channels are shown: the home screen's lane.
 */
enum class Location {
    HOME
}
