/*
 * Maps one row of the watchlist query cursor to a WatchListItem. convert reads the row's columns,
 * classifies the row as asset, replay or series by its type column and as TVOD by productType.
 * From those kinds it derives the content ids, the removal flag, the bookmark state and either an
 * offer price or an entitlement end. Nothing is written back, and any exception, such as a
 * non-numeric price, propagates to the caller.
 */
package com.ralrevex.orionandroid.viewmodel.watchlist.virtual

import by.istin.android.xcore.model.CursorModel
import by.istin.android.xcore.utils.CursorUtils
import com.ralrevex.orionandroid.bookmarks.extensions.getProgress
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel
import com.ralrevex.orionandroid.viewmodel.formatter.PriceFormatter
import com.ralrevex.orionandroid.viewmodel.watchlist.IWatchListItem
import com.ralrevex.orionandroid.viewmodel.watchlist.WatchListItem

class VpWatchlistItemConverter(val cursorModel: CursorModel) {

    companion object Impl {
        fun convert(cursorModel: CursorModel): IWatchListItem {
            val id = cursorModel.getString("id")
            val name = cursorModel.getString("title")
            val isAdult = cursorModel.getBoolean("isAdult")
            val isExpired = cursorModel.getBoolean("isExpired")
            val isRemoved = cursorModel.getBoolean("isRemoved")
            val type = cursorModel.getString("type")
            // Both duration and bookmark default to 0 when the column is missing and are
            // multiplied by 1000, so a duration of 90 becomes 90000.
            val duration = CursorUtils.getInt("duration", cursorModel, 0) * 1000L
            val viewedState = cursorModel.getString("viewedState")
            val listingId = cursorModel.getString("listingId")
            var mostRelevantEpisode = cursorModel.getString("mostRelevantEpisode")
            val seriesId = CursorUtils.getString("seriesId", cursorModel)
            val vpWatchlistImageUrlPortrait = cursorModel.getString("virtualWatchlistImageUrlPortrait")

            val assetKind = VPWatchlistItemType.ASSET.type == type
            val catchUpKind = VPWatchlistItemType.REPLAY.type == type
            val seriesKind = VPWatchlistItemType.SERIES.type == type

            val expirationDate = cursorModel.getLong("expirationDate")
            // && binds before ||, so every non-replay row is true. A replay row is true only while
            // it is neither expired nor removed, so an expired replay gives false.
            val markedForRemoval = !isExpired && !isRemoved || !catchUpKind

            val bookmark = CursorUtils.getInt("bookmark", cursorModel, 0) * 1000L

            // Rows with a seriesId never get the completed or watched flag, whatever viewedState
            // says; only the offset is kept for them.
            val bookmarkModel = BookmarkModel.getEmptyBookmarkBuilder()
                    .setCompleted(VPBookmarkWatchedState.FULLY_WATCHED.state == viewedState && seriesId.isNullOrEmpty())
                    .setWatched(VPBookmarkWatchedState.PARTIALLY_WATCHED.state == viewedState && seriesId.isNullOrEmpty())
                    .setOffset(bookmark)
                    .build()

            val progress = bookmarkModel.getProgress(duration, 0)

            var stationTitle: String? = null

            // The station title is read only for replay rows and stays null for every other type.
            if (catchUpKind) {
                stationTitle = cursorModel.getString("station_title")
            }

            val productType = cursorModel.getString("productType")
            val tvodKind = VPWatchlistProductType.TVOD.type == productType

            val contentId: String?
            val watchListAssetId: String?
            when (type) {
                VPWatchlistItemType.ASSET.type -> {
                    mostRelevantEpisode = id
                    contentId = mostRelevantEpisode
                    watchListAssetId = id
                }
                VPWatchlistItemType.SERIES.type -> {
                    contentId = CursorUtils.getString("seriesId", cursorModel, id)
                    watchListAssetId = id
                }
                else -> {
                    contentId = id
                    mostRelevantEpisode = null
                    watchListAssetId = id
                }
            }

            var tvodExpiration = 0L
            var tvodPrice = ""
            // Non-TVOD rows keep expiration 0 and an empty price. TVOD rows with an entitlement
            // state other than NotEntitled or Entitled do the same.
            if (tvodKind) {
                when (cursorModel.getString("ENTITLEMENT_STATE")) {
                    "NotEntitled" -> {
                        val currency = CursorUtils.getString("CURRENCY", cursorModel, "")
                        val price = CursorUtils.getString("PRICE", cursorModel, "")

                        // A price is formatted only when both PRICE and CURRENCY are non-empty.
                        // For example, "4.99" stays 4.99, while "5" parses to 5.0, passes the
                        // whole-number check and goes through Math.floor before formatting.
                        if (price.isNotEmpty() && currency.isNotEmpty()) {
                            val number = price.toDouble().let { doublePrice ->
                                if ((doublePrice % 1) == 0.0) Math.floor(doublePrice) else doublePrice
                            }
                            tvodPrice = PriceFormatter().formatSimpleOffer(number, currency)
                        }
                    }
                    "Entitled" -> {
                        // Entitled items carry their entitlement end instead of a price, with 0
                        // when the column is missing.
                        tvodExpiration = CursorUtils.getLong("entitlementEnd", cursorModel, 0L)
                        tvodPrice = ""
                    }
                }
            }

            val availabilityStartTime = cursorModel.getLong("earliestBroadcastStartTime")

            // The arguments are positional, so moving any value here changes which WatchListItem
            // field receives it. The row's cursor position is passed along with the derived
            // values.
            return WatchListItem(
                    duration,
                    null,
                    availabilityStartTime,
                    null,
                    catchUpKind,
                    assetKind,
                    mostRelevantEpisode,
                    listingId,
                    contentId,
                    null,
                    productType,
                    seriesKind,
                    name,
                    0,
                    expirationDate,
                    stationTitle,
                    null,
                    isAdult,
                    vpWatchlistImageUrlPortrait,
                    cursorModel.position,
                    bookmarkModel.isCompleted,
                    progress,
                    tvodKind,
                    watchListAssetId,
                    markedForRemoval,
                    tvodPrice,
                    tvodExpiration,
                    null,
                    null,
                    null)
        }

    }
}
