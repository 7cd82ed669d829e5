/*
 * Handles a tap on a movie or series search result. The view's tag supplies the entry, which
 * drives these steps in order: page tracking, the current content title, an optional learn event,
 * navigation and the recent-search record. Navigation needs a BaseMenuActivity context, so it is
 * skipped in any other context, but the recent search is still saved.
 */
package com.ralrevex.orionandroid.ui.search

import android.content.Context
import android.view.View
import com.ralrevex.orionandroid.componentprovider.navigator.ILegacySearchNavigator
import com.ralrevex.orionandroid.extensions.hideKeyboard
import com.ralrevex.orionandroid.extensions.util.StringUtil
import com.ralrevex.orionandroid.network.api.Api.SearchV2.SEARCH_TYPE
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage
import com.ralrevex.orionandroid.ui.activity.common.BaseMenuActivity
import com.ralrevex.orionandroid.ui.search.recentsearch.saveRecentSearch
import com.ralrevex.orionandroid.xcore.gson.search.MoviesAndSeriesEntry
import com.ralrevex.orionandroid.xcore.gson.search.toSearch

class MoviesAndSeriesClickListener(private val learnEventSender: ISendLearnEvent?,
                                   private val legacySearchNavigator: Lazy<out ILegacySearchNavigator>) : View.OnClickListener {

    override fun onClick(view: View) {
        view.hideKeyboard()
        val context: Context = view.context
        // The tag must be a MoviesAndSeriesEntry set when the row was bound. Any other tag throws
        // ClassCastException before anything is tracked.
        val entry: MoviesAndSeriesEntry = view.tag as MoviesAndSeriesEntry
        val itemId: String? = entry.id
        trackPage("Search", "Titlecard")
        CurrentPage.get().contentTitle = StringUtil.join("/", true, entry.title, entry.episodeSecondaryTitle)
        learnEventSender?.sendMediaGroupEvent(itemId)
        if (context is BaseMenuActivity) {
            legacySearchNavigator.value.processMoviesAndSeries(context, entry.toSearch())
        }
        saveRecentSearch(itemId, SEARCH_TYPE.moviesAndSeries.name)
    }
}
