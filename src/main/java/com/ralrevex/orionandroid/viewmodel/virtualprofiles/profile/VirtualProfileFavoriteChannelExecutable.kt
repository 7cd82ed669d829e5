package com.ralrevex.orionandroid.viewmodel.virtualprofiles.profile

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.utils.CursorUtils

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.xcore.impl.model.VPFavoriteChannel

/**
 * The station service ids of a profile's favourite channels, in the profile's order, as stored
 * with the profiles. Empty for a profile without favourites.
 */
class VirtualProfileFavoriteChannelExecutable(private val profileId: String?) : BaseExecutable<List<String>>() {

    override fun execute(): List<String> {
        if (profileId.isNullOrEmpty()) return emptyList()
        val cursor = ContentProvider.core().table(VPFavoriteChannel.TABLE)
                .projection(VPFavoriteChannel.STATION_SERVICE_ID)
                .where("${VPFavoriteChannel.PROFILE_ID} = ?")
                .whereArgs(profileId)
                .asc(VPFavoriteChannel.POSITION)
                .cursor() ?: return emptyList()
        val ids = ArrayList<String>()
        try {
            do {
                CursorUtils.getString(VPFavoriteChannel.STATION_SERVICE_ID, cursor)?.let { ids.add(it) }
            } while (cursor.moveToNext())
        } finally {
            CursorUtils.close(cursor)
        }
        return ids
    }
}
