/*
 * Routes a tap on a provider result. Linear providers open through the preselected-id navigator
 * path and are tracked as the TV guide. All other providers go through the generic path, with the
 * entry converted by toSearch. Unless the view's context is an AppCompatActivity, nothing happens,
 * not even the recent-search save.
 */
package com.ralrevex.orionandroid.ui.search

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.ralrevex.orionandroid.componentprovider.navigator.ILegacySearchNavigator
import com.ralrevex.orionandroid.extensions.hideKeyboard
import com.ralrevex.orionandroid.model.model.ContentType
import com.ralrevex.orionandroid.network.api.Api.SearchV2.SEARCH_TYPE
import com.ralrevex.orionandroid.ui.search.recentsearch.saveRecentSearch
import com.ralrevex.orionandroid.xcore.gson.search.ProviderEntry
import com.ralrevex.orionandroid.xcore.gson.search.toSearch
import android.view.View

class ProvidersClickListener(private val legacySearchNavigator: Lazy<out ILegacySearchNavigator>) : View.OnClickListener {

    override fun onClick(view: View) {
        view.hideKeyboard()
        // The tag must be a ProviderEntry. It is cast before the context check, so a wrong tag
        // throws even outside an activity.
        val entry: ProviderEntry = view.tag as ProviderEntry
        val id: String? = entry.id
        val context: Context = view.context
        if (context is AppCompatActivity) {
            if (ContentType.LINEAR.value() == entry.type) {
                legacySearchNavigator.value.processProvidersWithPreselectedId(context, entry.id)
                trackPage("TV", "TV Guide")
            } else {
                legacySearchNavigator.value.processProviders(context, entry.toSearch())
            }
            saveRecentSearch(id, SEARCH_TYPE.providers.name)
        }
    }
}
