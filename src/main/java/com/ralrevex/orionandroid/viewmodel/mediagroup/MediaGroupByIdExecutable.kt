/*
 * Builds a media group model for one id. It first tries to refresh the stored group from the
 * service, then reads the title, type and child counts from the local table whether or not the
 * refresh worked.
 */
package com.ralrevex.orionandroid.viewmodel.mediagroup

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.utils.CursorUtils

import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup
import com.ralrevex.orionandroid.executors.BaseExecutable

class MediaGroupByIdExecutable(private val mediaGroupId: String?) : BaseExecutable<IMediaGroupModel>() {

    override fun execute(): IMediaGroupModel? {
        // A null or empty id returns null without touching the service or the database.
        if (mediaGroupId.isNullOrEmpty()) {
            return null
        }
        try {
            MediaGroupByIdService(mediaGroupId).loadAndStore()
        } catch (ignore: Exception) {
            // falls back to what is already stored
        }
        // At most one row is read by real_id; a null cursor makes the whole result null, and use
        // closes the cursor after the row is read.
        @Suppress("UNCHECKED_CAST", "USELESS_CAST")
        return ContentProvider.core()
                .projection("title", "groupType", "real_id", "currentChildMediaTypeCounts_Episode", "currentChildMediaTypeCounts_FeatureFilm")
                .table(MediaGroup.TABLE)
                .where("real_id = ?")
                .whereArgs(mediaGroupId)
                .limit(1)
                .cursor()
                ?.use {
                    // Missing counts read as 0. Episodes count as available only when either count
                    // exceeds 1, so one episode plus one film gives false.
                    val episodeCount = CursorUtils.getInt("currentChildMediaTypeCounts_Episode", it, 0)
                    val filmCount = CursorUtils.getInt("currentChildMediaTypeCounts_FeatureFilm", it, 0)
                    MediaGroupModel.builder()
                            .setTitle(CursorUtils.getString("title", it))
                            .setType(CursorUtils.getString("groupType", it))
                            .setEpisodesAvailable(episodeCount > 1 || filmCount > 1)
                            .build() as IMediaGroupModel
                }
    }
}
