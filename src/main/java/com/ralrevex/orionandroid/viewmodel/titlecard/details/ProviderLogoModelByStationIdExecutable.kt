/*
 * Looks up the image and title of the channel with the given station id. It returns an empty
 * ProviderLogoModel when the id is null or empty, and also when no cursor is returned.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details

import by.istin.android.xcore.ContentProvider
import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.interfaces.titlecard.ProviderLogoModel

class ProviderLogoModelByStationIdExecutable(val stationId: String?) : BaseExecutable<ProviderLogoModel>() {
    override fun execute(): ProviderLogoModel {
        if (stationId.isNullOrEmpty()) {
            return ProviderLogoModel()
        }

        return ContentProvider.core().table(Channel.TABLE)
                .projection("CHANNEL_IMAGE", "title")
                .where("STATION_ID_FROM_CHANNEL = ?")
                .whereArgs(stationId)
                .cursor()?.use { c ->
                    ProviderLogoModel(c.getString("CHANNEL_IMAGE"), c.getString("title"))
                }
                ?: ProviderLogoModel()
    }
}
