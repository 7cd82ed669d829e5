/*
 * Removes items from the active virtual profile's watchlist on the backend and keeps local storage
 * in step. execute first reads the active profile, then looks up that profile's watchlist id in
 * the profile-to-watchlist map table, and sends synchronous DELETE requests only when it has both.
 * A delete-all run sends one request and then refetches the whole watchlist through
 * VPWatchlistService. A selective run sends one request per id and removes each local
 * VPWatchlistEntry row in that request's success callback.
 */
package com.ralrevex.orionandroid.viewmodel.watchlist.virtual

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder
import com.ralrevex.orionandroid.dbentities.vp.VPWatchlistEntry
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull
import by.istin.android.xcore.callable.ISuccess
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.xcore.impl.http.DeleteDataSourceRequest
import com.ralrevex.orionandroid.xcore.impl.model.VPWatchlistProfileMap
import org.koin.core.component.KoinComponent

/**
 * ids is read only when isDeleteAll is false; an empty collection then sends no requests at all.
 */
class VPWatchlistDeleteExecutable(private val ids: Collection<String>,
                                  private val isDeleteAll: Boolean) : BaseExecutable<Void>(), KoinComponent {

    /**
     * Koin is captured at construction, but the holder is only resolved (from its root scope) on
     * first access.
     */
    private val activeProfileHolderLazy: Lazy<IActiveVirtualProfileHolder> = getKoin().let { koin ->
        lazy { koin.get<IActiveVirtualProfileHolder>() }
    }

    /**
     * Every read goes through the same Lazy, so the holder is looked up once and the same instance
     * is returned afterwards.
     */
    val activeVirtualProfileHolder: IActiveVirtualProfileHolder
        get() = activeProfileHolderLazy.value

    /**
     * Always returns null, so the outcome shows only in backend state and the local tables.
     * Without an active profile nothing is queried or sent.
     */
    override fun execute(): Void? {
        val activeProfileModel = activeVirtualProfileHolder.activeProfileModel ?: return null

        ContentProvider.core().table(VPWatchlistProfileMap.TABLE)
                .projection("watchlist_id")
                .where("profile_id = ?")
                .whereArgs(activeProfileModel.profileId)
                .cursor()?.use { watchListCursor ->
                    val watchlistId = if (watchListCursor.moveToFirst()) {
                        watchListCursor.getStringOrNull("watchlist_id")
                    } else {
                        null
                    }

                    if (watchlistId != null) {
                        if (isDeleteAll) {
                            // The ids collection is ignored in this branch; a single request
                            // targets the whole watchlist.
                            val uri = Api.MicroServices.getWatchlistServiceApi()
                                    .getRemoveAllWatchlistItemsUri(watchlistId, activeProfileModel.isSharedProfile)
                            Core.with(ContextHolder.get())
                                    .setDataSourceKey("xcore:microServicesHttpDataSource")
                                    .setProcessorKey("xcore:post:empty:result:processor")
                                    .setDataSourceRequest(DeleteDataSourceRequest(uri)
                                            .putParam("obo_mqtt_client_id", "obo_mqtt_client_id"))
                                    .executeSync()
                            // No local rows are deleted one by one here; this branch relies on
                            // refetching through loadAndStore after the request to refresh local
                            // data.
                            VPWatchlistService(activeProfileModel.profileId, activeProfileModel.isSharedProfile).loadAndStore()
                        } else {
                            // Requests run one after another. The row deletion sits in the success
                            // callback, so an id whose request does not succeed keeps its local
                            // entry.
                            ids.forEach { selectedId ->
                                val uri = Api.MicroServices.getWatchlistServiceApi()
                                        .getRemoveWatchlistItemUri(watchlistId, selectedId, activeProfileModel.isSharedProfile)
                                Core.with(ContextHolder.get())
                                        .setDataSourceKey("xcore:microServicesHttpDataSource")
                                        .setProcessorKey("xcore:post:empty:result:processor")
                                        .setDataSourceRequest(DeleteDataSourceRequest(uri)
                                                .putParam("obo_mqtt_client_id", "obo_mqtt_client_id"))
                                        // removes the local entry once the backend request succeeded
                                        .setSuccess(ISuccess<Any?> {
                                            ContentProvider.core().table(VPWatchlistEntry.TABLE)
                                                    .where("id = ?")
                                                    .whereArgs(selectedId)
                                                    .delete()
                                        })
                                        .executeSync()
                            }
                        }
                    }
                }
        return null
    }
}
