/*
 * Builds the title card details model for a network DVR recording. execute first refreshes the
 * recording through loadData, then reads one joined SQL row over DvrRecording. It combines that
 * row with a cached recording summary, entitlements, the channel row's flags, global config and a
 * cached bookmark. Subclasses can override the id, the cursor query, the load step, the summary
 * lookup and the fallback model. A null cursor, or any exception thrown along the way, yields
 * emptyModel instead of a partial result.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details

import android.database.Cursor

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.model.CursorModel
import by.istin.android.xcore.provider.ModelContract
import by.istin.android.xcore.utils.CursorUtils

import com.ralrevex.orionandroid.componentprovider.listing.IListingReplayRule
import com.ralrevex.orionandroid.componentprovider.viewmodel.IBookmarksModelFactory
import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getBooleanOrNull
import com.ralrevex.orionandroid.extensions.util.StringUtil
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel
import com.ralrevex.orionandroid.model.bookmarks.IBookmark
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.CachedRecordingSummaryByRecordingIdExecutable
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.INdvrRecordingSummary
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardInfoModelSql
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.NdvrEntitlementsExecutable
import com.ralrevex.orionandroid.xcore.gson.response.DvrRecordingsResponse

import org.koin.core.component.KoinComponent

open class RecordingDetailsByRecordingIdExecutable(detailsParams: DetailsParams) : BaseExecutable<ITitleCardDetailsModel>(), KoinComponent {

    /**
     * Set from detailsParams.id in init. It is the SQL query argument, the service key, the
     * bookmark key and the fallback model's id.
     */
    protected open val recordingId: String
    /**
     * Resolved from Koin on first use, which happens only when a details row is being mapped.
     */
    private val listingReplayRule: IListingReplayRule by lazy {
        getKoin().get(IListingReplayRule::class, null, null)
    }

    init {
        recordingId = detailsParams.id
    }

    @Throws(Exception::class)
    override fun execute(): ITitleCardDetailsModel {
        try {
            // The returned response is ignored. If it throws, control goes to the catch and the
            // empty model is returned.
            loadData()
            val detailsCursor = getDetailsCursor()
            if (detailsCursor != null) {
                // The return inside use leaves execute directly, and use closes the cursor before
                // that happens.
                detailsCursor.use { cursor ->
                    val builder = TitleCardDetailsModel.fromCursor(cursor, listingReplayRule)
                    val chromeCastSupports =
                            ChromeCastSupports.fromDetails(ChromeCastSupportsDetails.fromTitleCardCursor(cursor))
                    val recordingStatus = cursor.getAsString("recordingState")
                    val ldvrId = CursorUtils.getString("LDVR_ID", cursor)
                    // By default this is recordingId, not a column of the row; overrides may read
                    // it from the cursor.
                    val ndvrRecordingId = getRecordingIdFromCursor(cursor)
                    val ndvrRecordingSummary = getNdvrRecordingSummaryByRecordingId(ndvrRecordingId)
                    val actionDetails = ActionDetails.fromCursor(cursor)
                            .setChromeCastSupports(chromeCastSupports)
                            .setNdvrRecordingId(ndvrRecordingId)
                            .setLdvrRecordingId(ldvrId)
                            .setRecordingStatus(if (recordingStatus.isNullOrEmpty()) RecordingState.UNDEFINED.stringKey else recordingStatus)
                            .setDvrSource(ndvrRecordingSummary?.source)
                            .setDvrType(ndvrRecordingSummary?.type)
                            .build()
                    // A non-empty LDVR_ID marks the recording as local; otherwise it is flagged as
                    // network DVR. Exactly one of the two flags ends up true.
                    val isLdvr = StringUtil.isNotEmpty(ldvrId)
                    val entitlements = loadEntitlements(ndvrRecordingId)
                    builder.setActions(Actions.fromActionDetails(actionDetails, entitlements))
                    builder.setChromeCastSupports(chromeCastSupports)
                    builder.setEntitlements(entitlements)
                    // The action details use getRecordingIdFromCursor, but the model's id is read
                    // from the NDVR_RECORDING_ID column.
                    builder.setNdvrRecordingId(cursor.getAsString("NDVR_RECORDING_ID"))
                    builder.setLdvrRecording(isLdvr)
                    builder.setNdvrRecording(!isLdvr)
                    builder.setNdvrRecordingSummary(ndvrRecordingSummary)
                    val isAdult = CursorUtils.getBoolean("is_adult", cursor)
                    val stationId = CursorUtils.getString("STATION_ID", cursor) ?: ""
                    // All three flags start true, so a blank station id or a null channel cursor
                    // leaves the recording unrestricted.
                    var isStreamable = true
                    var isEntitled = true
                    var isChVisible = true
                    if (!stationId.isNullOrEmpty()) {
                        val stationCursor = ContentProvider.core().table(Channel.TABLE)
                                .projection(
                                        "IS_ENTITLED",
                                        "IS_STREAMABLE",
                                        "visible"
                                )
                                .where("STATION_ID_FROM_CHANNEL = ?")
                                .whereArgs(stationId)
                                .cursor()
                        if (stationCursor != null) {
                            stationCursor.use { StationCursor ->
                                isStreamable = StationCursor.getBooleanOrNull("IS_STREAMABLE") ?: true
                                isEntitled = StationCursor.getBooleanOrNull("IS_ENTITLED") ?: true
                                isChVisible = StationCursor.getBooleanOrNull("visible") ?: true
                            }
                        }
                    }
                    val horizonConfig = HorizonConfig.getInstance()
                    // a hidden channel is still treated as visible when virtual profiles are available outside limited mode
                    val isChannelVisible = if (!isChVisible) {
                        horizonConfig.isVirtualProfilesAvailable() && !horizonConfig.isVPLimitedMode()
                    } else {
                        true
                    }
                    // isLive uses the raw state, not the UNDEFINED fallback. Channel visibility
                    // does not affect it.
                    val isLive = isLive(isAdult, isEntitled, isStreamable, recordingStatus)
                    builder.setChannelVisible(isChannelVisible)
                    if (isLive) {
                        builder.setLive(true)
                    } else {
                        // A non-live recording gets its stream value cleared to an empty string
                        // rather than an explicit setLive(false).
                        builder.setLiveVideoStream("")
                    }
                    // A missing DURATION value becomes 0.
                    val duration = CursorUtils.getInt("DURATION", cursor, 0)
                    builder.setBookmark(loadBookmark())
                    builder.setDuration(duration)
                    return builder.build()
                }
            }
        } catch (e: Exception) {

        }

        return emptyModel
    }

    /**
     * Chooses the bookmark model factory by the VP bookmarks setting and reads the cached NDVR
     * bookmark for recordingId. Any failure gives a null bookmark.
     */
    private fun loadBookmark(): IBookmark? =
            try {
                val config = HorizonConfig.getInstance()
                IBookmarksModelFactory.Impl.get(config.isVPBookmarksAvailable()).getSingleCachedNdvrBookmarkByIdCall(recordingId).execute()
            } catch (e: Exception) {
                null
            }

    private fun isLive(isAdult: Boolean, isEntitled: Boolean, isStreamable: Boolean, recordingStatus: String?): Boolean {
        // Example: ONGOING on a non-adult, entitled, streamable channel gives true; if any one of
        // these fails, the result is false.
        return RecordingState.ONGOING === RecordingState.resolveBy(recordingStatus) && !isAdult && isEntitled && isStreamable
    }

    protected open fun getRecordingIdFromCursor(cursor: Cursor): String = recordingId

    /**
     * Wraps getNdvrInfoSql in a raw query URI scoped to DvrRecording and binds recordingId as the
     * only argument.
     */
    protected open fun getDetailsCursor(): CursorModel? {
        val uri = ModelContract.getSQLQueryUri(
                TitleCardInfoModelSql.getNdvrInfoSql(),
                ModelContract.getUri(DvrRecording::class.java)
        )
        return ContentProvider.core().uri(uri)
                .whereArgs(recordingId)
                .cursor()
    }

    @Throws(Exception::class)
    protected open fun loadData(): DvrRecordingsResponse? {
        // forceUpdate(true) makes the service reload even when stored data exists.
        val service = NdvrDetailsService(recordingId).forceUpdate(true)
        return service.loadAndStore()
    }

    /**
     * Each access builds a new model that carries only the recording id and the NDVR flag.
     */
    protected open val emptyModel: TitleCardDetailsModel
        get() = TitleCardDetailsModel.getEmptyListingModelBuilder()
                .setNdvrRecordingId(recordingId)
                .setNdvrRecording(true)
                .build()

    /**
     * A failure yields the not-entitled model, so actions are built as not entitled instead of the
     * whole card failing.
     */
    private fun loadEntitlements(ndvrRecordingId: String): IEntitlementsModel = try {
        NdvrEntitlementsExecutable(ndvrRecordingId).execute()
    } catch (e: Exception) {
        IEntitlementsModel.Factory.getNotEntitledModel()
    }

    /**
     * A null summary leaves the DVR source and type in the action details null.
     */
    protected open fun getNdvrRecordingSummaryByRecordingId(recordingId: String): INdvrRecordingSummary? =
            try {
                CachedRecordingSummaryByRecordingIdExecutable(recordingId).execute()
            } catch (e: Exception) {
                null
            }
}
