package com.ralrevex.orionandroid.viewmodel.titlecard

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull

/**
 * The media item a media group opens on, after fetching the group's items (as its title card
 * does): its first episode (lowest season, then episode), or its film; of the given provider's
 * items when one is given. "" when there is none.
 */
class DefaultMediaItemIdExecutable(private val mediaGroupId: String,
                                   private val providerId: String?) : BaseExecutable<String>() {

    override fun execute(): String {
        try {
            MediaItemsLoader(mediaGroupId, null, 0).loadAndStore()
        } catch (e: Exception) {
            // a failed fetch still lets the stored items be read below
        }
        val byProvider = !providerId.isNullOrEmpty()
        val where = "(${MediaItem.MEDIA_GROUP_ID} = ? OR ${MediaItem.ROOT_ID} = ?)" +
                if (byProvider) " AND ${MediaItem.PROVIDER_ID} = ?" else ""
        val args = if (byProvider) arrayOf(mediaGroupId, mediaGroupId, providerId) else arrayOf(mediaGroupId, mediaGroupId)
        return ContentProvider.core().table(MediaItem.TABLE)
                .projection(MediaItem.REAL_ID)
                .where(where)
                .whereArgs(*args)
                .order("${MediaItem.SERIES_NUMBER} ASC, ${MediaItem.SERIES_EPISODE_NUMBER} ASC")
                .limit(1)
                .cursor()?.use { it.getStringOrNull(MediaItem.REAL_ID) } ?: ""
    }
}
