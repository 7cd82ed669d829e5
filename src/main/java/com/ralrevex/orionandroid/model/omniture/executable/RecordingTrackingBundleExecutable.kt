/*
 * Builds an NDVR tracking bundle for a recording by reading its title and show title from the
 * DvrRecording table. A null or empty id, or a null cursor, yields a bundle that carries only the
 * entity type.
 */
package com.ralrevex.orionandroid.model.omniture.executable

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.model.CursorModel
import by.istin.android.xcore.utils.CursorUtils
import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.tracking.model.EntityType
import com.ralrevex.orionandroid.tracking.model.bundle.EntityTrackingBundle

class RecordingTrackingBundleExecutable(
        val recordingId: String?) : BaseExecutable<EntityTrackingBundle>() {

    override fun execute(): EntityTrackingBundle {
        if (recordingId.isNullOrEmpty()) {
            return EntityTrackingBundle(EntityType.NDVR)
        }
        // The query matches on recordingId and keeps at most one row, so only the first match is
        // reported.
        val cursorModel: CursorModel? = ContentProvider.core()
                .table(DvrRecording.TABLE)
                .projection(DvrRecording.TITLE,
                        DvrRecording.SHOW_TITLE)
                .where("recordingId = ?")
                .whereArgs(recordingId)
                .limit(1)
                .cursor()
        if (cursorModel != null) {
            // use closes the cursor even on the early return. CursorUtils reads each column by
            // name and falls back to "" when no value comes back.
            cursorModel.use { cursor ->
                val itemTitle = CursorUtils.getString(DvrRecording.TITLE, cursor, "")
                val showTitle = CursorUtils.getString(DvrRecording.SHOW_TITLE, cursor, "")
                return EntityTrackingBundle(EntityType.NDVR, recordingId, itemTitle, showTitle)
            }
        }
        return EntityTrackingBundle(EntityType.NDVR)
    }
}
