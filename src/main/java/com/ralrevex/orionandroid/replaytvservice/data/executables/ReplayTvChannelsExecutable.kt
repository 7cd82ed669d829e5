/*
 * Refreshes the replay channels for a city through the service, then reads every stored channel
 * back from the local table into models. Any exception while loading is swallowed, so the result
 * falls back to whatever the table already holds, which may be an empty list.
 */
package com.ralrevex.orionandroid.replaytvservice.data.executables

import android.database.Cursor

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.forEach
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.replaytvservice.data.entity.channel.ReplayTvChannelDbEntity
import com.ralrevex.orionandroid.replaytvservice.data.services.ReplayTvChannelsService
import com.ralrevex.orionandroid.replaytvservice.domain.model.channel.ReplayTvChannelModel

class ReplayTvChannelsExecutable(private val cityId: String?) : BaseExecutable<List<ReplayTvChannelModel>>() {

    /**
     * Builds a model from the current cursor row and returns null when the id is null or empty.
     * Name and logo may be null.
     */
    private fun getChannelModel(cursor: Cursor): ReplayTvChannelModel? {
        val id = cursor.getStringOrNull(ReplayTvChannelDbEntity.ID)
        val name = cursor.getStringOrNull(ReplayTvChannelDbEntity.NAME)
        val logo = cursor.getStringOrNull(ReplayTvChannelDbEntity.LOGO)
        return if (!id.isNullOrEmpty()) {
            ReplayTvChannelModel(id, name, logo)
        } else null
    }

    override fun execute(): List<ReplayTvChannelModel> {
        try {
            // Loading runs before the query so that the list includes freshly stored rows. A
            // failure here does not stop the read.
            ReplayTvChannelsService(cityId).loadAndStore()
        } catch (ignored: Exception) {}
        val channels = mutableListOf<ReplayTvChannelModel>()
        ContentProvider.core()
            .table(ReplayTvChannelDbEntity.TABLE)
            .projection(ReplayTvChannelDbEntity.ID,
                ReplayTvChannelDbEntity.NAME,
                ReplayTvChannelDbEntity.LOGO
            )
            .cursor()?.use {
                // Rows without an id yield null and are skipped, so the list can be shorter than
                // the cursor.
                it.forEach {
                    val channelModel = getChannelModel(it)
                    channelModel?.run {
                        channels.add(this)
                    }
                }
            }
        return channels
    }
}
