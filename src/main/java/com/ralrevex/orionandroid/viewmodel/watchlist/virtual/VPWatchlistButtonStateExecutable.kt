/*
 * Answers whether the active profile has the item. It runs loadAndStore through VPWatchlistService
 * for that profile, then counts the VPWatchlistEntry rows whose ID equals the item id.
 */
package com.ralrevex.orionandroid.viewmodel.watchlist.virtual

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder
import com.ralrevex.orionandroid.dbentities.vp.VPWatchlistEntry
import com.ralrevex.orionandroid.executors.BaseExecutable

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Whether the item is on the active profile's watchlist, which is loaded first. False without an
 * active profile.
 */
class VPWatchlistButtonStateExecutable(private val itemId: String) : BaseExecutable<Boolean>(), KoinComponent {

    private val activeVirtualProfileHolder: IActiveVirtualProfileHolder by inject()

    override fun execute(): Boolean {
        val profile = activeVirtualProfileHolder.activeProfileModel ?: return false
        VPWatchlistService(profile.profileId, profile.isSharedProfile).loadAndStore()
        // Rows are matched on ID alone; this query checks no profile column, so it counts whatever
        // entries the table holds after the load.
        return ContentProvider.core().table(VPWatchlistEntry.TABLE)
                .where("${VPWatchlistEntry.ID} = ?")
                .whereArgs(itemId)
                .count() > 0
    }
}
