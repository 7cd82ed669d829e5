/*
 * Forces a fresh load of one series' episodes through EpisodesOfShowService and stores them. Any
 * exception is swallowed, so callers get no signal that the refresh failed.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.service.EpisodesOfShowService

class LoadAndStoreLdvrRecordingsbyMediaGroupIdForShowExecutable(private val seriesId: String) : BaseExecutable<Unit>() {

    override fun execute() {
        try {
            EpisodesOfShowService(seriesId)
                    .forceUpdate(true)
                    .loadAndStore()
        } catch (e: Exception) {
            // Do nothing
        }
    }
}
