package com.ralrevex.orionandroid.model.omniture.executable

import by.istin.android.xcore.ContentProvider
import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup
import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.isNotEmpty
import com.ralrevex.orionandroid.tracking.model.EntityType
import com.ralrevex.orionandroid.tracking.model.bundle.EntityTrackingBundle

class MediaItemTrackingBundleExecutable(
        val mediaItemId: String?) : BaseExecutable<EntityTrackingBundle>() {

    override fun execute(): EntityTrackingBundle {
        // A null or empty id skips the query and returns a VOD bundle with no id or titles.
        if (mediaItemId.isNullOrEmpty()) {
            return EntityTrackingBundle(EntityType.VOD)
        }
        ContentProvider.readableConnection()
                .rawQuery(SQL, arrayOf(mediaItemId))?.use { cursor ->
                    if (!cursor.isNotEmpty || !cursor.moveToFirst()) return EntityTrackingBundle(EntityType.VOD)

                    // Titles fall back to an empty string when the value is absent.
                    var itemTitle = cursor.getString(0) ?: ""
                    var groupTitle = cursor.getString(1) ?: ""

                    return EntityTrackingBundle(EntityType.VOD,
                            mediaItemId, itemTitle, groupTitle)
                }

        // Reached only when rawQuery returns no cursor.
        return EntityTrackingBundle(EntityType.VOD)
    }

    companion object {
        /**
         * This query gets the titles of a media item and its media group, using two tables: MediaItem and
         * MediaGroup. It returns two columns: the media item title and the media group title.
         */
        private val SQL = "SELECT m.title, mg.title FROM ${MediaItem.TABLE} AS  m  LEFT JOIN ${MediaGroup.TABLE} AS  mg  ON  mg.real_id = m.mediaGroupId WHERE m.real_id = ?"
    }
}
