package com.ralrevex.orionandroid.viewmodel.provider

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull

/**
 * The content provider id of a stored media item, or "" when the id is empty or unknown.
 */
class ContentProviderIdExecutable(private val mediaItemId: String?) : BaseExecutable<String>() {

    override fun execute(): String {
        if (mediaItemId.isNullOrEmpty()) {
            return ""
        }
        return ContentProvider.core()
                .table(MediaItem.TABLE)
                .projection(MediaItem.CONTENTPROVIDER_ID)
                .where("${MediaItem.REAL_ID} = ?")
                .whereArgs(mediaItemId)
                .limit(1)
                .cursor()?.use { it.getStringOrNull(MediaItem.CONTENTPROVIDER_ID) } ?: ""
    }
}
