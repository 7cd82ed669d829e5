package com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions.mqttbooking

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.IDvrRecordingItem

/**
 * Deletes the chosen episodes of a show on the box, each as a single event, in one request;
 * a planned episode is cancelled instead.
 */
class EditLdvrSeriesEpisodesExecutable(private val episodes: Collection<IDvrRecordingItem>) : BaseExecutable<Unit>() {

    override fun execute() {
        EditLdvrRecordingsExecutable.sendEditRequest(episodes.map { EditLdvrRecordingsExecutable.singleEventAction(it) })
    }
}
