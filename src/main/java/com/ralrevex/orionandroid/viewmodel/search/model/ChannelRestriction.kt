/*
 * Holds the replay and start-over restriction values read for one channel station.
 */
package com.ralrevex.orionandroid.viewmodel.search.model

data class ChannelRestriction(
        val replayTvVosdalAvailability: Long,
        val startOverAvailability: Long,
        val replayTvAvailability: Long,
        val replayTvEnabled: Boolean
)
