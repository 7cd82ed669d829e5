/*
 * Reads the cached IS_ENTITLED flag for a station from the channel table and maps it to one of the
 * two shared entitled or not-entitled models.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.entitlements

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getBooleanOrNull

class CachedStationEntitlementsExecutable(val stationId: String
) : BaseExecutable<IEntitlementsModel>() {
    override fun execute(): IEntitlementsModel? = ContentProvider.core().table(Channel.TABLE)
            .projection("IS_ENTITLED")
            .where("STATION_ID_FROM_CHANNEL = ?")
            .whereArgs(stationId)
            .cursor()?.use {
                // A null cursor or a null flag yields null rather than either model, and the use
                // block closes the cursor.
                it.getBooleanOrNull("IS_ENTITLED")?.let { isEntitled ->
                    if (isEntitled) {
                        IEntitlementsModel.Factory.getEntitledModel()
                    } else {
                        IEntitlementsModel.Factory.getNotEntitledModel()
                    }
                }
            }
}
