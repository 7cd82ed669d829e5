/*
 * Declares the local DVR operations as ICall values: loading recordings and removing them from the
 * cache, backend and MQTT actions, editing recordings or series episodes, and looking up
 * notification and status details.
 */
package com.ralrevex.orionandroid.viewmodel.recording

import com.ralrevex.orionandroid.executors.ICall
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionDetails
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrOfflineActionRequest
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrOfflineActionResult
import com.ralrevex.orionandroid.viewmodel.recording.dvr.DvrDeleteSelection
import com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions.LdvrActionModel
import com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions.LdvrRecordingStatusDetails
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.IDvrRecordingItem

interface ILdvrViewModelFactory {

    fun loadAndStoreLdvrRecordingsbyMediaGroupIdForShow(seriesId: String): ICall<Unit>
    fun performBackendAction(actionRequest: LdvrOfflineActionRequest): ICall<LdvrOfflineActionResult>
    /**
     * MQTT actions carry no result, while backend actions return an LdvrOfflineActionResult.
     */
    fun performMqttAction(actionModel: LdvrActionModel): ICall<Unit>
    fun removeLdvrRecordingsFromCache(actions: List<LdvrActionDetails>): ICall<Unit>
    fun editLdvrRecordings(recordings: Collection<IDvrRecordingItem>, mode: DvrDeleteSelection): ICall<Unit>
    fun editLdvrSeriesEpisodes(episodes: Collection<IDvrRecordingItem>): ICall<Unit>
    /**
     * The result type allows null, so callers must handle an event with no details model.
     */
    fun getDvrNotificationDetailsModel(eventId: String, messageCode: Int): ICall<DvrNotificationDetailsModel?>
    fun getLdvrStatusDetailsModel(listingId: String): ICall<LdvrRecordingStatusDetails>
}
