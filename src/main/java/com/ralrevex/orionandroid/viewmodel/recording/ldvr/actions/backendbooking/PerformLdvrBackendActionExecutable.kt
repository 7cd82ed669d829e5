/*
 * Books a listing through the backend booking service. The action type is mapped to a source, the
 * booking details are fetched for the listing, and the event id is picked. Then a booking model is
 * built with the adult flag read from the stored listing, and the model is sent. A service
 * exception and a null or unsuccessful response both end in LdvrExecutionActionError. The reported
 * action type is worked out only after a successful booking.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions.backendbooking

import by.istin.android.xcore.ContentProvider
import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionType
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrExecutionActionError
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrOfflineActionRequest
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrOfflineActionResult
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrOfflineBookingActionDetails
import com.ralrevex.orionandroid.tracking.model.common.RecordingType
import com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions.LdvrBookingDetailsExecutable

/**
 * Books a listing on a box that can't be reached, through the recording management service,
 * which hands the booking on to the box. Action types as in the MQTT path: 1 books the show,
 * 2 the single event and 9 resumes it. A refused or failed booking throws LdvrExecutionActionError.
 */
class PerformLdvrBackendActionExecutable(private val actionRequest: LdvrOfflineActionRequest) : BaseExecutable<LdvrOfflineActionResult>() {

    override fun execute(): LdvrOfflineActionResult {
        // Any action type other than 1, 2 or 9 throws before any request is made.
        val source = when (actionRequest.actionType) {
            1 -> RecordingType.SHOW
            2, 9 -> RecordingType.SINGLE
            else -> throw IllegalArgumentException("Undefined action type:${actionRequest.actionType}")
        }
        val sourceType = if (source == RecordingType.SINGLE) "single" else "show"
        val booking = LdvrBookingDetailsExecutable(actionRequest.listingId, sourceType,
                actionRequest.prePadding, actionRequest.postPadding).execute()
        val details = booking.details
        // A show booking uses the series id when it is present, otherwise the event id. For
        // example, a show listing whose seriesId is null books its eventId.
        val eventId = if (source == RecordingType.SINGLE) details.eventId else details.seriesId ?: details.eventId
        // recordingState is "ongoing" when the booking details mark the listing live, otherwise
        // "planned". The channel comes from the booking details, and wakeup is left null.
        val bookingModel = LdvrBackendBookingModel(
                eventId = eventId,
                originDeviceId = actionRequest.boxId,
                isAdult = isAdult(actionRequest.listingId),
                prePaddingOffset = actionRequest.prePadding,
                postPaddingOffset = actionRequest.postPadding,
                source = source,
                recordingState = if (booking.isLive) "ongoing" else "planned",
                channelId = details.channelId,
                wakeup = null)
        val response = try {
            // Any exception from the service is rethrown as LdvrExecutionActionError, keeping only
            // its message.
            LdvrRecordingBackendBookingService(actionRequest.boxId, bookingModel).loadAndStore()
        } catch (e: Exception) {
            throw LdvrExecutionActionError(e.message)
        }
        if (response == null || !response.isRequestSuccessful) {
            throw LdvrExecutionActionError("booking of $eventId refused")
        }
        // The branch order matters. Type 9 is always RESUME, even when live. A live single booking
        // reports START. Everything else, including a live show booking, reports BOOK.
        val actionType = when {
            actionRequest.actionType == 9 -> LdvrActionType.RESUME
            source == RecordingType.SINGLE && booking.isLive -> LdvrActionType.START
            else -> LdvrActionType.BOOK
        }
        return LdvrOfflineActionResult(actionRequest, LdvrOfflineBookingActionDetails(actionType, eventId, sourceType))
    }

    /**
     * Returns true only when a stored listing row exists and its adult column reads 1. A null
     * cursor or a missing row gives false.
     */
    private fun isAdult(listingId: String): Boolean =
            ContentProvider.core().table(Listing.TABLE)
                    .projection(Listing.PROGRAM_IS_ADULT)
                    .where("id_as_string = ?").whereArgs(listingId)
                    .cursor()?.use { it.moveToFirst() && it.getInt(0) == 1 } ?: false
}
