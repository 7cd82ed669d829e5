/*
 * Turns one LDVR action model into an online action request and hands it to the LDVR action
 * manager. execute maps the model's numeric type to one of three builders. Booking actions fetch
 * booking details, edit actions fetch one set of edit details, and joint edit actions fetch two.
 * Each builder runs another executable's execute inside this one, so the method does not return
 * until those lookups finish. The chosen details go into a single-item request for the model's box
 * id, which is passed to performRecordingAction.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions.mqttbooking

import com.ralrevex.orionandroid.componentprovider.recordings.ldvr.ILdvrActionManager
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.model.mqtt.ldvr.LdvrBookingDetails
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionDetails
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionType
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrBookingActionDetails
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrEditActionDetails
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrJointEditActionDetails
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrOnlineActionRequest
import com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions.LdvrActionModel
import com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions.LdvrBookingDetailsExecutable
import com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions.LdvrEditDetailsExecutable

class PerformLdvrMqttActionExecutable(private val actionModel: LdvrActionModel) : BaseExecutable<Unit>() {

    override fun execute() {
        val listingId = actionModel.listingId

        // Types 1, 2 and 9 build bookings. Types 0, 3, 4, 5 and 7 fetch one set of edit details,
        // and types 6 and 8 fetch two. The integers passed to the edit builders are used as edit
        // types for the lookups. Any other value throws IllegalArgumentException before any lookup
        // runs.
        val actionDetails: LdvrActionDetails = when (actionModel.type) {
            3 -> createEditAction(listingId, 2, LdvrActionType.CANCEL)
            1 -> createBookingAction(listingId, actionModel.prePadding, actionModel.postPadding, "show", LdvrActionType.BOOK)
            // A null action type lets createBookingAction choose START or BOOK from whether the
            // listing is live.
            2 -> createBookingAction(listingId, actionModel.prePadding, actionModel.postPadding, "single", null)
            9 -> createBookingAction(listingId, actionModel.prePadding, actionModel.postPadding, "single", LdvrActionType.RESUME)
            6 -> createJointEditAction(listingId, 2, 4, LdvrActionType.DELETE)
            7 -> createEditAction(listingId, 5, LdvrActionType.DELETE)
            8 -> createJointEditAction(listingId, 3, 5, LdvrActionType.DELETE)
            4 -> createEditAction(listingId, 2, LdvrActionType.STOP)
            5 -> createEditAction(listingId, 3, LdvrActionType.CANCEL)
            0 -> createEditAction(listingId, 4, LdvrActionType.DELETE)
            else -> throw IllegalArgumentException("Undefined action type:${actionModel.type}")
        }

        // The action list always holds exactly the one action built above.
        val request = LdvrOnlineActionRequest(actionModel.boxId, false, listOf(actionDetails))
        ILdvrActionManager.Impl.get().performRecordingAction(request)
    }

    companion object {
        /**
         * The event id and source type are both resolved from the fetched edit details, which are
         * also attached whole.
         */
        private fun createEditAction(listingId: String, editType: Int, actionType: LdvrActionType): LdvrEditActionDetails {
            val editDetails = LdvrEditDetailsExecutable(listingId, editType).execute()
            return LdvrEditActionDetails(
                actionType,
                LdvrEditActionDetails.resolveEventId(editDetails),
                LdvrEditActionDetails.resolveSourceType(editDetails),
                editDetails)
        }

        /**
         * Only the first edit details supply the event id and source type. The second set is
         * attached as is.
         */
        private fun createJointEditAction(listingId: String, firstEditType: Int, secondEditType: Int, actionType: LdvrActionType): LdvrJointEditActionDetails {
            val firstEditDetails = LdvrEditDetailsExecutable(listingId, firstEditType).execute()
            val secondEditDetails = LdvrEditDetailsExecutable(listingId, secondEditType).execute()
            return LdvrJointEditActionDetails(
                actionType,
                LdvrEditActionDetails.resolveEventId(firstEditDetails),
                LdvrEditActionDetails.resolveSourceType(firstEditDetails),
                firstEditDetails,
                secondEditDetails)
        }

        private fun createBookingAction(listingId: String, prePadding: Int, postPadding: Int, recordingType: String, actionType: LdvrActionType?): LdvrBookingActionDetails {
            val bookingModel = LdvrBookingDetailsExecutable(listingId, recordingType, prePadding, postPadding).execute()
            val bookingDetails: LdvrBookingDetails = bookingModel.details
            val dataSourceId: String?
            if (bookingDetails.source == "single") {
                dataSourceId = bookingDetails.eventId
            } else {
                dataSourceId = bookingDetails.seriesId ?: bookingDetails.eventId
            }
            // An explicit action type wins. Only type 2 passes null, so it becomes START for a
            // live listing and BOOK otherwise.
            val finalActionType: LdvrActionType = actionType
                ?: if (bookingModel.isLive) LdvrActionType.START else LdvrActionType.BOOK


            // The source passed here is the one from the fetched details, not the recordingType
            // argument. dataSourceId may be null when the chosen id is null.
            return LdvrBookingActionDetails(finalActionType, dataSourceId, bookingDetails.source, bookingDetails)
        }
    }
}
