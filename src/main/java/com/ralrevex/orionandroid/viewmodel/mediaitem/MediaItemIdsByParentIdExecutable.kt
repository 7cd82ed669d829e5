package com.ralrevex.orionandroid.viewmodel.mediaitem

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull

/**
 * The ids (real ids) of the stored media items whose parent is the given media group, in their
 * stored position order. Empty when none is stored.
 */
class MediaItemIdsByParentIdExecutable(private val parentId: String) : BaseExecutable<List<String>>() {

    override fun execute(): List<String> {
        val ids = ArrayList<String>()
        ContentProvider.core()
                .table(MediaItem.TABLE)
                .projection(MediaItem.REAL_ID)
                .where("${MediaItem.PARENT_ID} = ?")
                .whereArgs(parentId)
                .asc(MediaItem.POSITION)
                .cursor()?.use { cursor ->
                    do {
                        cursor.getStringOrNull(MediaItem.REAL_ID)?.let { ids.add(it) }
                    } while (cursor.moveToNext())
                }
        return ids
    }
}
