/*
 * Returns a media group's current child count. It tries to refresh the group through
 * MediaGroupByIdService, then reads the stored episode and feature-film counts for the row whose
 * real_id matches. It returns the larger of the two counts. The listing and media-item counters in
 * this package both end by calling it.
 */
package com.ralrevex.orionandroid.viewmodel.util

import android.database.Cursor

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getIntOrNull
import com.ralrevex.orionandroid.viewmodel.mediagroup.MediaGroupByIdService

internal class MediaGroupChildCounter(private val mediaGroupId: String) : BaseExecutable<Int>() {
    
    public override fun execute(): Int {
        // Loading failures are ignored; whatever is already stored is used.
        try {
            MediaGroupByIdService(mediaGroupId).loadAndStore()
        } catch (ignored: Exception) { }

        ContentProvider.core().table(MediaGroup.TABLE)
            .projection(
                "currentChildMediaTypeCounts_Episode",
                "currentChildMediaTypeCounts_FeatureFilm"
            )
            .where("real_id = ?")
            .whereArgs(mediaGroupId)
            .cursor()?.use { cursor: Cursor ->
                val episodes = cursor.getIntOrNull("currentChildMediaTypeCounts_Episode") ?: 0
                val featureFilms = cursor.getIntOrNull("currentChildMediaTypeCounts_FeatureFilm") ?: 0
                // This is the larger count, not the sum: 12 episodes and 0 feature films give 12,
                // and a null column counts as 0.
                return maxOf(episodes, featureFilms)
            }
        return 0
    }
}
