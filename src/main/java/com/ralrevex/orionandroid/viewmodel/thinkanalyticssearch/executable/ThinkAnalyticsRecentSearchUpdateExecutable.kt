/*
 * Saves a chosen search result as a recent search in the RecentSearch table and stops that table
 * growing past five rows. execute skips results that have no NAME_BY_RESULT_TYPE. It then deletes
 * a row already holding that name, so a repeated search comes back with a fresh timestamp instead
 * of appearing twice. If the table is still at the cap, it drops the row with the oldest
 * TIMESTAMP. Finally insertRecentSearch writes the new row and notifies observers of
 * RecentSearch.URI.
 */
package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.executable

import android.content.ContentValues

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.utils.HashUtils

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.utils.ContentResolverUtils
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model.IThinkAnalyticsSearchResultModel
import com.ralrevex.orionandroid.xcore.impl.model.RecentSearch

class ThinkAnalyticsRecentSearchUpdateExecutable
	(private val searchResultModel: IThinkAnalyticsSearchResultModel) : BaseExecutable<Boolean>() {

	// The trim query below uses this as its LIMIT, so each trim removes exactly one row.
	private val limitClause = " 1 "

	// Removes the oldest recent search entry
	private val trimRecentSearchesSql = ("DELETE " + " FROM " + RecentSearch.TABLE
			+ " WHERE _id IN "
			+ "(SELECT _id FROM " + RecentSearch.TABLE + " ORDER BY "
			+ "TIMESTAMP" + " ASC " + " LIMIT " + limitClause + ")")

	// Cap checked in execute. With 4 rows the new entry is simply added, giving 5. With 5 rows the
	// oldest is deleted first, so the table stays at 5.
	private val maxRecentSearches = 5

	private fun insertRecentSearch(searchResultModel: IThinkAnalyticsSearchResultModel) {
		val values = ContentValues()
		values.put("_id", HashUtils.generateId(searchResultModel))
		values.put("EVENT_ID", searchResultModel.eventId)
		// Server time, not device time, is stored. The trim query sorts on this column, so the
		// entry just written is the last candidate for removal.
		values.put("TIMESTAMP", IServerTime.Impl.get().serverTime)
		values.put("CONTENT_SOURCE", searchResultModel.contentSource)
		values.put("NAME", searchResultModel.name)
		values.put("NAME_BY_RESULT_TYPE", searchResultModel.nameByResultType)
		values.put("STATION_ID", searchResultModel.stationId)
		values.put("STATION_SERVICE_ID", searchResultModel.stationServiceId)
		values.put("CURRENCY", searchResultModel.currency)
		values.put("ASSOCIATED_PICTURE", searchResultModel.associatedPicture)
		values.put("AVAILABILITY_START", searchResultModel.availabilityStart)
		values.put("AVAILABILITY_END", searchResultModel.availabilityEnd)
		values.put("DURATION_IN_SECOND", searchResultModel.durationInSeconds)
		values.put("EPISODE_NUMBER", searchResultModel.episodeNumber)
		values.put("NUMBER_OF_EPISODES", searchResultModel.numberOfEpisodes)
		values.put("SEASON_COUNT", searchResultModel.seasonCount)
		values.put("OFFER_PRICE", searchResultModel.offerPrice)
		values.put("PROVIDER_NAME", searchResultModel.providerName)
		values.put("COLLAPSE_SERIES", searchResultModel.isCollapseSeries)
		values.put("CHANNEL_NAME", searchResultModel.channelName)
		values.put("CHANNEL_NAME_AVAILABLE", searchResultModel.isChannelNameAvailable)
		values.put("RECORDING_STATUS", searchResultModel.recordingStatus)
		values.put("RENTAL_PERIOD", searchResultModel.rentalPeriod)
		values.put("REPLAY", searchResultModel.isReplay)
		values.put("TITLE_ID", searchResultModel.titleId)
		values.put("SERIES_ID", searchResultModel.seriesId)
		values.put("SEASON_NUMBER", searchResultModel.seasonNumber)
		values.put("SERIES_EXIST", searchResultModel.isSeriesExists)
		values.put("PRODUCT_ENTITLEMENT_STATE", searchResultModel.productEntitlementState)
		values.put("PRODUCT_ENTITLEMENT_END", searchResultModel.productEntitlementEnd)
		values.put("PARENT_SERIES_ID", searchResultModel.parentSeriesId)
		values.put("SERIES_TYPE", searchResultModel.seriesType)
		values.put("LIVE", searchResultModel.isLive)

		// The change notification is sent only after the insert, so observers that reload on it
		// already see the new row.
		ContentProvider.writableConnection()
				.insert(RecentSearch.TABLE, values)

		ContentResolverUtils.notifyChange(RecentSearch.URI)
	}

	override fun execute(): Boolean {
		// Null or empty names cannot be matched for de-duplication, so nothing is written and
		// false is returned.
		if (searchResultModel.nameByResultType.isNullOrEmpty()) {
			return false
		}
		val select = ContentProvider.core()
				.table(RecentSearch.TABLE).where("NAME_BY_RESULT_TYPE" + " = ?")
				.whereArgs(searchResultModel.nameByResultType)
		// The old row is removed only when exactly one row matches. Zero matches means this is a
		// new entry.
		if (select.count() == 1) {
			ContentProvider.writableConnection()
					.delete(RecentSearch.TABLE, "NAME_BY_RESULT_TYPE" + " = ?", arrayOf(searchResultModel.nameByResultType.toString()))
		}
		// The count is taken after the duplicate delete. A re-searched item therefore frees its
		// own slot and does not force the oldest entry out.
		if (ContentProvider.core().table(RecentSearch.TABLE).count() < maxRecentSearches) {
			insertRecentSearch(searchResultModel)
		} else {
			ContentProvider.writableConnection().execSQL(trimRecentSearchesSql)
			insertRecentSearch(searchResultModel)
		}
		return true
	}

}
