/*
 * Deletes cached DvrRecording rows for each given action. A "single" source type matches eventId
 * against recordingId, and any other source type matches it against parentMediaGroupId, which
 * removes a whole group's rows at once.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions

import by.istin.android.xcore.ContentProvider
import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionDetails

class RemoveLdvrRecordingFromCacheExecutable(private val actions: List<LdvrActionDetails>) : BaseExecutable<Unit>() {

    override fun execute() {
        actions.forEach {
            val column = if (it.sourceType == "single") "recordingId" else "parentMediaGroupId"
            ContentProvider.core().table(DvrRecording.TABLE).where(column + " = ?").whereArgs(it.eventId).delete()
        }
    }
}
