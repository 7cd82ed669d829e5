/*
 * Produces ICall objects for LDVR recording operations. Each method builds one executable for its
 * operation from its arguments, passes it to ICallBuilder.Impl.newInstance and returns what
 * build() gives back. The factory only constructs and hands on objects, and each invocation
 * creates a fresh executable, so nothing is kept between calls. The operations cover status and
 * notification lookups, loading a show's recordings, backend and MQTT actions, cache removal, and
 * edits of recordings and series episodes.
 */
package com.ralrevex.orionandroid.viewmodel.recording

import com.ralrevex.orionandroid.executors.ICall
import com.ralrevex.orionandroid.executors.ICallBuilder
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionDetails
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrOfflineActionRequest
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrOfflineActionResult
import com.ralrevex.orionandroid.viewmodel.recording.dvr.DvrDeleteSelection
import com.ralrevex.orionandroid.viewmodel.recording.ldvr.LdvrNotificationDetailsExecutable
import com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions.LdvrActionModel
import com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions.LdvrRecordingStatusDetails
import com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions.LdvrRecordingStatusDetailsByListingIdExecutable
import com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions.LoadAndStoreLdvrRecordingsbyMediaGroupIdForShowExecutable
import com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions.RemoveLdvrRecordingFromCacheExecutable
import com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions.backendbooking.PerformLdvrBackendActionExecutable
import com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions.mqttbooking.EditLdvrRecordingsExecutable
import com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions.mqttbooking.EditLdvrSeriesEpisodesExecutable
import com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions.mqttbooking.PerformLdvrMqttActionExecutable
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.IDvrRecordingItem

/**
 * The class has no fields, so one instance can serve any number of callers.
 */
class LdvrViewModelFactory : ILdvrViewModelFactory {
    override fun getLdvrStatusDetailsModel(listingId: String): ICall<LdvrRecordingStatusDetails> =
            ICallBuilder.Impl.newInstance(
                    LdvrRecordingStatusDetailsByListingIdExecutable(listingId)
            ).build()

    /**
     * The call's result type is nullable, so whoever consumes it must handle a missing
     * notification model. eventId and messageCode are passed through unchanged.
     */
    override fun getDvrNotificationDetailsModel(eventId: String, messageCode: Int): ICall<DvrNotificationDetailsModel?> =
            ICallBuilder.Impl.newInstance(LdvrNotificationDetailsExecutable(eventId, messageCode)).build()

    override fun loadAndStoreLdvrRecordingsbyMediaGroupIdForShow(seriesId: String): ICall<Unit> =
            ICallBuilder.Impl.newInstance(LoadAndStoreLdvrRecordingsbyMediaGroupIdForShowExecutable(seriesId)).build()

    /**
     * This is the only action path whose call carries a result, an LdvrOfflineActionResult;
     * performMqttAction below yields Unit.
     */
    override fun performBackendAction(actionRequest: LdvrOfflineActionRequest): ICall<LdvrOfflineActionResult>  =
            ICallBuilder.Impl.newInstance(PerformLdvrBackendActionExecutable(actionRequest)).build()

    override fun performMqttAction(actionModel: LdvrActionModel): ICall<Unit>  =
            ICallBuilder.Impl.newInstance(PerformLdvrMqttActionExecutable(actionModel)).build()

    /**
     * The whole list of action details goes into one executable rather than one call per item.
     */
    override fun removeLdvrRecordingsFromCache(actions: List<LdvrActionDetails>): ICall<Unit>  =
            ICallBuilder.Impl.newInstance(RemoveLdvrRecordingFromCacheExecutable(actions)).build()

    /**
     * The DvrDeleteSelection mode is forwarded as is; editLdvrSeriesEpisodes takes no mode.
     */
    override fun editLdvrRecordings(recordings: Collection<IDvrRecordingItem>, mode: DvrDeleteSelection): ICall<Unit> =
            ICallBuilder.Impl.newInstance(EditLdvrRecordingsExecutable(recordings, mode)).build()

    override fun editLdvrSeriesEpisodes(episodes: Collection<IDvrRecordingItem>): ICall<Unit> =
            ICallBuilder.Impl.newInstance(EditLdvrSeriesEpisodesExecutable(episodes)).build()
}
