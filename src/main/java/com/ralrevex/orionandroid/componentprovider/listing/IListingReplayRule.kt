/*
 * Decides from recording and replay flags, a start and end time and three availability values
 * whether a listing shows a replay icon.
 */
package com.ralrevex.orionandroid.componentprovider.listing

interface IListingReplayRule {

    fun displayReplayIcon(
        isNdvrRecording: Boolean,
        isStationReplayTvEnabled: Boolean,
        isItemRepeatable: Boolean,
        startTime: Long?,
        endTime: Long?,
        stationReplayAvailability: Long?,
        stationStartOverAvailability: Long?,
        replayTvVosdalAvailability: Long?
    ): Boolean
}
