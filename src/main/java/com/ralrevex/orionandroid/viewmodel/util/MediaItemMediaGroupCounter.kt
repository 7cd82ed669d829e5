/*
 * Counts the children of the media group a media item belongs to, in the same way as the listing
 * counter. It refreshes the item's details, looks up its stored mediaGroupId by real_id, and
 * delegates to MediaGroupChildCounter.
 */
package com.ralrevex.orionandroid.viewmodel.util

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.viewmodel.titlecard.details.MediaItemDetailsService

internal class MediaItemMediaGroupCounter(private val mediaItemId: String) : BaseExecutable<Int>() {

    override fun execute(): Int {
        // Loading failures are ignored; whatever is already stored is used.
        try {
            MediaItemDetailsService(mediaItemId).loadAndStore()
        } catch (ignored: Exception) { }

        ContentProvider.core().table(MediaItem.TABLE)
            .projection("mediaGroupId")
            .where("real_id = ?")
            .whereArgs(mediaItemId)
            .cursor()?.use { cursor ->
                val mediaGroupId = cursor.getStringOrNull("mediaGroupId") ?: return 0
                // Because use is inline, the early 0 above returns from execute itself, and use
                // still closes the cursor.
                return MediaGroupChildCounter(mediaGroupId).execute()
            }
        // Reached only when cursor() gives null.
        return 0
    }
}
