/*
 * Looks up the stored bookmark for one program and turns it into a progress percentage plus an
 * event id. It queries the bookmark table for a single row whose parent id matches the program,
 * also matching the tag when one is given. It returns null when the program id is null or empty,
 * the cursor is null, or no row matches.
 */
package com.ralrevex.orionandroid.replaytvservice.data.executables

import android.database.Cursor

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getIntOrNull
import com.ralrevex.orionandroid.extensions.getLongOrNull
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.extensions.isNotEmpty
import com.ralrevex.orionandroid.replaytvservice.data.entity.bookmark.ReplayTvBookmarkDbEntity
import com.ralrevex.orionandroid.replaytvservice.domain.model.bookmark.ReplayTvBookmarkModel

import kotlin.math.max

class ReplayTvBookmarkByProgramIdExecutable(
    private val programId: String?,
    private val tag: String = ""
) : BaseExecutable<ReplayTvBookmarkModel>() {

    override fun execute(): ReplayTvBookmarkModel? {
        if (programId.isNullOrEmpty()) return null
        val builder = ContentProvider.core()
            .table(ReplayTvBookmarkDbEntity.TABLE)
            .projection(ReplayTvBookmarkDbEntity.POSITION,
                ReplayTvBookmarkDbEntity.DURATION,
                ReplayTvBookmarkDbEntity.EVENT_ID
            )
            .limit(1)
        // With an empty tag, the row is matched on parent id alone, so a bookmark under any tag
        // can be returned.
        if (tag.isNotEmpty()) {
            builder.where("${ReplayTvBookmarkDbEntity.PARENT_ID} = ? AND ${ReplayTvBookmarkDbEntity.TAG} = ?")
                .whereArgs(programId, tag)
        } else {
            builder.where("${ReplayTvBookmarkDbEntity.PARENT_ID} = ?")
                .whereArgs(programId)
        }
        // use closes the cursor once it has been read, and because the query is limited to one
        // row, only that row is read.
        return builder.cursor()?.use { cursor ->
            if (cursor.isNotEmpty()) {
                // For example, position 30 and duration 120 give 3000 / 120 = 25, and max keeps a
                // negative ratio at 0.
                val position = cursor.getIntOrNull(ReplayTvBookmarkDbEntity.POSITION)
                val duration = cursor.getLongOrNull(ReplayTvBookmarkDbEntity.DURATION)
                val eventId = cursor.getStringOrNull(ReplayTvBookmarkDbEntity.EVENT_ID)
                // progress in percent of the duration, 0 when either value is missing
                ReplayTvBookmarkModel(if (position != null && duration != null) max(0, ((position * 100).toDouble() / duration.toDouble()).toInt()) else 0, eventId)
            } else null
        }
    }
}
