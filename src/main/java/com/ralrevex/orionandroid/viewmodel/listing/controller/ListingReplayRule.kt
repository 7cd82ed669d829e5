/*
 * Decides whether a listing shows the replay icon by checking config and station flags, then
 * comparing the item's times with the server time. An item qualifies when it ended within the
 * replay window, is airing within the start-over window, or, when the config allows it, starts in
 * the future.
 */
package com.ralrevex.orionandroid.viewmodel.listing.controller

import com.ralrevex.orionandroid.componentprovider.listing.IListingReplayRule
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.network.util.DateUtil

class ListingReplayRule : IListingReplayRule {
	private val horizonConfigLazy = lazy { HorizonConfig.getInstance() }
	private val horizonConfig by horizonConfigLazy

	private val serverTimeLazy = lazy { IServerTime.Impl.get() }
	private val serverTimeService by serverTimeLazy

	override fun displayReplayIcon(isNdvrRecording: Boolean, isStationReplayTvEnabled: Boolean, isItemRepeatable: Boolean, startTime: Long?, endTime: Long?, stationReplayAvailability: Long?, stationStartOverAvailability: Long?, replayTvVosdalAvailability: Long?): Boolean {
		if (isNdvrRecording) {
			return false
		}
		val serverTime = serverTimeService.serverTime
		// A config or item flag that is off hides the icon before any time is compared.
		if (!horizonConfig.isReplayEnabled || !isItemRepeatable || !isStationReplayTvEnabled) {
			return false
		}
		// Past airing: with server time 10000 and stationReplayAvailability 3000, a show from 8000
		// to 9000 qualifies. A replayTvVosdalAvailability of Long.MIN_VALUE selects this window;
		// any other value counts back from the start of tomorrow instead.
		val inReplay = startTime != null && endTime != null && stationReplayAvailability != null && replayTvVosdalAvailability != null &&
				if (replayTvVosdalAvailability != Long.MIN_VALUE) {
					DateUtil.getBeginOfTomorrow(serverTime) - replayTvVosdalAvailability <= startTime
				} else {
					startTime ?: 0L >= serverTime - stationReplayAvailability && (endTime ?: 0) < serverTime
				}
		return inReplay || startTime != null && endTime != null && stationStartOverAvailability != null && replayTvVosdalAvailability != null &&
				if (replayTvVosdalAvailability != Long.MIN_VALUE) {
					DateUtil.getBeginOfTomorrow(serverTime) - replayTvVosdalAvailability <= startTime
				} else {
					// Airing now: it started within stationStartOverAvailability of server time
					// and has not yet ended.
					startTime ?: 0L >= serverTime - stationStartOverAvailability && (endTime ?: 0) >= serverTime && startTime < serverTime
				} ||
				horizonConfig.isEnableFutureReplayIcon && (startTime != null && startTime > serverTime)
	}
}
