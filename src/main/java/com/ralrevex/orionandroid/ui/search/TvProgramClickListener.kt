/*
 * Handles a tap on a TV program search result. The TvProgramEntry from the view tag yields the
 * program id and episode match id, which feed tracking, the optional learn listing event, the
 * navigator and the recent-search store. Unlike the movie listener, navigation runs for any
 * context, not only a BaseMenuActivity.
 */
package com.ralrevex.orionandroid.ui.search

import android.content.Context
import android.view.View
import com.ralrevex.orionandroid.componentprovider.navigator.ILegacySearchNavigator
import com.ralrevex.orionandroid.extensions.hideKeyboard
import com.ralrevex.orionandroid.extensions.util.StringUtil
import com.ralrevex.orionandroid.network.api.Api.SearchV2.SEARCH_TYPE
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage
import com.ralrevex.orionandroid.ui.search.recentsearch.saveRecentSearch
import com.ralrevex.orionandroid.xcore.gson.search.TvProgramEntry

class TvProgramClickListener(private val learnEventSender: ISendLearnEvent?,
                             private val legacySearchNavigator: Lazy<out ILegacySearchNavigator>) : View.OnClickListener {

    override fun onClick(view: View) {
        view.hideKeyboard()
        val context: Context = view.context
        val entry: TvProgramEntry = view.tag as TvProgramEntry
        val itemId: String? = entry.id
        trackPage("Search", "Titlecard")
        val matchId: String? = entry.episodeMatchId
        // Program title and episode title are joined with a slash into the content title held by
        // CurrentPage.
        CurrentPage.get().contentTitle = StringUtil.join("/", true, entry.title,
                entry.episodeTitle)
        learnEventSender?.sendListingEvent(matchId, itemId)
        legacySearchNavigator.value.processTvPrograms(context, entry.id, entry.episodeMatchId)
        saveRecentSearch(itemId, SEARCH_TYPE.tvPrograms.name)
    }
}
