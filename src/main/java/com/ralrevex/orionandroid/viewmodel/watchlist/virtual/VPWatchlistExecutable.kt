/*
 * Builds the list of watchlist items for the active virtual profile. execute refreshes the backend
 * watchlist through VPWatchlistService and records its id in watchlistId. It then reads rows back
 * through the SQL_WATCHLIST query URI and turns each row into an IWatchListItem with
 * VpWatchlistItemConverter.
 */
package com.ralrevex.orionandroid.viewmodel.watchlist.virtual

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.model.CursorModel
import by.istin.android.xcore.provider.ModelContract
import com.ralrevex.orionandroid.DIApplication
import com.ralrevex.orionandroid.extensions.forEach
import com.ralrevex.orionandroid.viewmodel.watchlist.IWatchListItem
import com.ralrevex.orionandroid.viewmodel.watchlist.WatchListCursorIndexHolder
import java.util.Collections

class VPWatchlistExecutable : BaseVPWatchlistExecutable<List<@JvmSuppressWildcards IWatchListItem>>() {

    init {
        DIApplication.mBaseComponent.inject(this)
    }

    /**
     * Any exception from the converter, such as a non-numeric TVOD price, drops that row instead
     * of failing the whole list.
     */
    private fun getWatchlistItem(cursorModel: CursorModel): IWatchListItem? {
        val watchlistItem: IWatchListItem? = try {
            VpWatchlistItemConverter.convert(cursorModel)
        } catch (e: Exception) {
            null
        }
        return watchlistItem
    }

    override fun execute(): List<IWatchListItem> {
        // Reset first, so a run without an active profile leaves no id from an earlier run.
        watchlistId = null
        activeVirtualProfileHolder.activeProfileModel?.also { activeProfileModel ->
            watchlistId = VPWatchlistService(activeProfileModel.profileId, activeProfileModel.isSharedProfile)
                    .loadAndStore().watchlistId
            val uri = ModelContract.getSQLQueryUri(WatchListCursorIndexHolder.SQL_WATCHLIST, null)
            ContentProvider.core().uri(uri)
                    .cursor()?.use { cursor ->
                        val watchlistItems = arrayListOf<IWatchListItem>()
                        cursor.forEach {
                            getWatchlistItem(cursor)?.also { watchlistItems.add(it) }
                        }
                        // Returning from inside use closes the cursor before the caller receives
                        // the read-only list.
                        return Collections.unmodifiableList(watchlistItems)
                    }
        }
        // Reached when there is no active profile or the query yields no cursor.
        return Collections.emptyList()
    }
}
