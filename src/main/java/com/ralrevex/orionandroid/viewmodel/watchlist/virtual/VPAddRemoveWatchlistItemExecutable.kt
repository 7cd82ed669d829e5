/*
 * Toggles an item on the active virtual profile's watchlist. VPWatchlistButtonStateExecutable
 * decides first; a present item is removed through VPWatchlistDeleteExecutable. Otherwise the
 * profile's watchlist is loaded for its id, the item id is posted to that watchlist's add-item
 * uri, and VPNewWatchlistItemProcessor handles the answer. The profile holder comes from Koin.
 */
package com.ralrevex.orionandroid.viewmodel.watchlist.virtual

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core

import com.google.gson.JsonObject
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest
import com.ralrevex.orionandroid.xcore.impl.processor.VPNewWatchlistItemProcessor

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Toggles an item on the active profile's watchlist: an item on it is deleted, another one is
 * posted to the watchlist and stored. Returns whether the item is on the watchlist afterwards;
 * false without an active profile.
 */
class VPAddRemoveWatchlistItemExecutable(private val itemId: String) : BaseExecutable<Boolean>(), KoinComponent {

    private val activeVirtualProfileHolder: IActiveVirtualProfileHolder by inject()

    override fun execute(): Boolean {
        // Without an active profile, nothing is checked, deleted or posted.
        val profile = activeVirtualProfileHolder.activeProfileModel ?: return false
        if (VPWatchlistButtonStateExecutable(itemId).execute()) {
            VPWatchlistDeleteExecutable(listOf(itemId), false).execute()
            return false
        }
        // The state check has already run loadAndStore for the active profile; this call runs it
        // again, and its result supplies the watchlist id that the add uri needs.
        val watchlistId = VPWatchlistService(profile.profileId, profile.isSharedProfile).loadAndStore().watchlistId
        // Example: itemId "42" gives the body {"id":"42"}.
        val body = JsonObject().apply { addProperty("id", itemId) }.toString()
        Core.with(ContextHolder.get())
                .setDataSourceRequest(PostDataSourceRequest(
                        Api.MicroServices.getWatchlistServiceApi().getAddWatchlistItemUri(watchlistId, profile.isSharedProfile), body)
                        .setForceUpdateData(true)
                        .setCacheable(false))
                .setDataSourceKey("xcore:microServicesHttpDataSource")
                .setProcessorKey(VPNewWatchlistItemProcessor.SYSTEM_SERVICE_KEY)
                .executeSync()
        return true
    }
}
