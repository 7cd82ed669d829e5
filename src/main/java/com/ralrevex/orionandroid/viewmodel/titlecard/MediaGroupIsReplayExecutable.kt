package com.ralrevex.orionandroid.viewmodel.titlecard

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getBooleanOrNull

/**
 * Tells from the stored media group whether it holds replay (broadcast) items; an unknown group
 * is not replay.
 */
class MediaGroupIsReplayExecutable(private val mediaGroupId: String?) : BaseExecutable<Boolean>() {

    override fun execute(): Boolean = ContentProvider.core().table(MediaGroup.TABLE)
            .projection(MediaGroup.IS_REPLAY_TV)
            .where(MediaGroup.REAL_ID + " = ?")
            .whereArgs(mediaGroupId)
            .cursor()?.use {
                it.moveToFirst() && it.getBooleanOrNull(MediaGroup.IS_REPLAY_TV) == true
            } ?: false
}
