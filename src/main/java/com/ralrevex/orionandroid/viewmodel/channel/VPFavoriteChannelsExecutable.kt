/*
 * Builds a channels model that lists the favorite channels of the active virtual profile. When the
 * requested station is not among them, its channel is put at the front. loadFavoriteChannels first
 * refreshes the stored channels, then picks either the per-profile favorites query or the
 * shared-profile query. It converts each row with ChannelItemConverter and returns an unmodifiable
 * list. execute wraps that list in a ChannelsModel with fixed flags, the title "Default" and an
 * empty second list. With no active profile, or with no rows, the list is empty.
 */
package com.ralrevex.orionandroid.viewmodel.channel

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.utils.CursorUtils

import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.CollectionExtension
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.profile.VirtualProfileFavoriteChannelExecutable

import java.util.Collections

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class VPFavoriteChannelsExecutable(private val stationId: String) : BaseExecutable<IChannelsModel>(), KoinComponent {

    /**
     * Resolved through Koin the first time it is read.
     */
    private val activeVirtualProfileHolder by inject<IActiveVirtualProfileHolder>()
    /**
     * Supplies both favorites queries, the channel lookup and the column index holders.
     */
    private val channelsDAO = ChannelsDAO()

    private fun loadFavoriteChannels(): List<IChannelItem> {
        val activeVirtualProfile = activeVirtualProfileHolder.activeProfileModel
        if (activeVirtualProfile != null) {
            // The refresh runs synchronously on every call, before the favorites are queried.
            ChannelsService().loadAndStore()
            val sharedProfile = activeVirtualProfile.isSharedProfile
            val favoritesSql: String
            val args: Array<String>?
            if (!sharedProfile && CollectionExtension.isNotEmpty(VirtualProfileFavoriteChannelExecutable(activeVirtualProfile.profileId).execute())) {
                favoritesSql = channelsDAO.vpFavoriteChannelsSql
                args = arrayOf(activeVirtualProfile.profileId)
            } else {
                favoritesSql = channelsDAO.vpSharedProfileChannelsSql
                args = null
            }
            // args fill the placeholders of the chosen query and are null for the shared-profile
            // one.
            val cursor = ContentProvider.readableConnection().rawQuery(favoritesSql, args)
            cursor?.use {
                // Checking moveToFirst is needed because the do-while reads the current row before
                // it advances.
                if (!CursorUtils.isEmpty(cursor) && cursor.moveToFirst()) {
                    val channels = ArrayList<IChannelItem>()
                    // Column indexes are resolved once for the cursor and reused for every row.
                    val indexesHolder = channelsDAO.getIndexesHolder(cursor)
                    val converter = ChannelItemConverter.Factory.newInstance()
                    do {
                        channels.add(converter.convert(cursor, indexesHolder))
                    } while (cursor.moveToNext())
                    // the requested station goes first when it is not among the favorites
                    if (!containsStation(channels)) {
                        val stationChannel = findStationChannel()
                        if (stationChannel != null) {
                            val jointList = mutableListOf(stationChannel)
                            jointList.addAll(channels)
                            return Collections.unmodifiableList(jointList)
                        }
                    }
                    if (CollectionExtension.isNotEmpty(channels)) {
                        return Collections.unmodifiableList(channels)
                    }
                }
            }
        }
        return Collections.emptyList()
    }

    /**
     * Matches by exact equality of station ids. An item whose station id is null never matches.
     */
    private fun containsStation(collection: Collection<IChannelItem>): Boolean {
        if (collection.isNotEmpty()) {
            for (channelItem in collection) {
                if (channelItem.getStationId() == stationId) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Looks up at most one channel whose station id equals stationId. It returns null when no
     * cursor comes back.
     */
    private fun findStationChannel(): IChannelItem? {
        val cursorModel = channelsDAO.allChannels()
            .where("STATION_ID_FROM_CHANNEL = ?")
            .whereArgs(stationId)
            .limit(1)
            .cursor()
        val converter = ChannelItemConverter.Factory.newInstance()
        return cursorModel?.use {
            converter.convert(cursorModel, channelsDAO.getIndexesHolder(cursorModel))
        }
    }

    /**
     * The channel list is loaded on each call to execute.
     */
    override fun execute(): IChannelsModel {
        return ChannelsModel(false, true, false, false, false, "Default",
                loadFavoriteChannels(), Collections.emptyList())

    }
}
