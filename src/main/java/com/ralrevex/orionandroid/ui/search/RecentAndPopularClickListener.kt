/*
 * Reopens an item from the recent or popular list, whose view tag is a SearchItem that carries its
 * own type name. The type chooses among movies and series, TV programs and providers, following
 * the same navigator calls as the per-type listeners. Unknown types and contexts that are not a
 * BaseMenuActivity skip navigation. The item is still saved again as a recent search under its
 * stored type.
 */
package com.ralrevex.orionandroid.ui.search

import android.content.Context
import android.view.View
import com.ralrevex.orionandroid.componentprovider.navigator.ILegacySearchNavigator
import com.ralrevex.orionandroid.model.search.SearchItem
import com.ralrevex.orionandroid.network.api.Api.SearchV2.SEARCH_TYPE
import com.ralrevex.orionandroid.ui.activity.common.BaseMenuActivity
import com.ralrevex.orionandroid.ui.search.recentsearch.saveRecentSearch

class RecentAndPopularClickListener(private val legacySearchNavigator: Lazy<out ILegacySearchNavigator>) : View.OnClickListener {

    override fun onClick(view: View) {
        val context: Context = view.context
        val searchItem: SearchItem = view.tag as SearchItem
        val itemId: String? = searchItem.id
        val type: String? = searchItem.type
        // Reading value resolves the lazy navigator on every tap, even when the context check
        // below then fails.
        legacySearchNavigator.value.let {
            if (context is BaseMenuActivity) {
                if (type == SEARCH_TYPE.moviesAndSeries.name) {
                    it.processMoviesAndSeries(context, searchItem)
                } else if (type == SEARCH_TYPE.tvPrograms.name) {
                    it.processTvPrograms(context, searchItem.id, searchItem.episodeMatchId)
                } else if (type == SEARCH_TYPE.providers.name) {
                    if (searchItem.isLinear) {
                        // A linear provider with a null id is neither opened nor tracked.
                        itemId?.let { id ->
                            it.processProvidersWithPreselectedId(context, id)
                            trackPage("TV", "TV Guide")
                        }
                    } else {
                        it.processProviders(context, searchItem)
                    }
                }
            }
        }
        saveRecentSearch(itemId, type)
    }
}
