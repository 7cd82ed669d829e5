/*
 * Refreshes the replay TV network list for a city, then reads every stored network row back into
 * network models. A failed refresh is ignored, so callers still get whatever networks were stored
 * before. Each row becomes a model only if it has an id, and the other four columns are passed
 * through even when null.
 */
package com.ralrevex.orionandroid.replaytvservice.data.executables

import android.database.Cursor
import by.istin.android.xcore.ContentProvider
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.forEach
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.replaytvservice.data.entity.network.ReplayTvNetworkDbEntity
import com.ralrevex.orionandroid.replaytvservice.data.services.ReplayTvNetworksService
import com.ralrevex.orionandroid.replaytvservice.domain.model.network.ReplayTvNetworkModel

class ReplayTvNetworksExecutable(private val cityId: String?) : BaseExecutable<List<ReplayTvNetworkModel>>() {

    @Suppress("TooGenericExceptionCaught")
    override fun execute(): List<ReplayTvNetworkModel> {
        // Any exception from the refresh is swallowed, so the read below always runs.
        try {
            ReplayTvNetworksService(cityId).loadAndStore()
        } catch (e: Exception) {
            // Load catalog from DB if any error occurs.
        }

        // No where clause is set, so all network rows are returned regardless of cityId; the five
        // projected columns match those read in getNetworkModel.
        val cursor = ContentProvider.core()
                .table(ReplayTvNetworkDbEntity.TABLE)
                .projection(ReplayTvNetworkDbEntity.ID, ReplayTvNetworkDbEntity.NAME, ReplayTvNetworkDbEntity.BACKGROUND_IMAGE, ReplayTvNetworkDbEntity.LOGO, ReplayTvNetworkDbEntity.TYPE)
                .cursor()

        val networks = ArrayList<ReplayTvNetworkModel>()

        cursor?.use {
            it.forEach {
                getNetworkModel(it)?.let { networks.add(it) }
            }
        }

        return networks
    }

    private fun getNetworkModel(cursor: Cursor): ReplayTvNetworkModel? {
        val id = cursor.getStringOrNull(ReplayTvNetworkDbEntity.ID)
        val name = cursor.getStringOrNull(ReplayTvNetworkDbEntity.NAME)
        val backgroundImage = cursor.getStringOrNull(ReplayTvNetworkDbEntity.BACKGROUND_IMAGE)
        val logo = cursor.getStringOrNull(ReplayTvNetworkDbEntity.LOGO)
        val type = cursor.getStringOrNull(ReplayTvNetworkDbEntity.TYPE)

        // Only the id is required, unlike genres, where name is required as well; name, images and
        // type may be null or empty in the model.
        return if (id.isNullOrEmpty()) {
            null
        } else {
            ReplayTvNetworkModel(id, name, backgroundImage, logo, type)
        }
    }
}
