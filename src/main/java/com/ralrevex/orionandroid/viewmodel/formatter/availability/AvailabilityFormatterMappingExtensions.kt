/*
 * Builds AvailabilityFormatterParams from either a title card details model, whose properties map
 * across almost one to one, or a database Cursor row read by column name plus caller-supplied
 * actions and recording summary.
 */
package com.ralrevex.orionandroid.viewmodel.formatter.availability

import android.database.Cursor

import by.istin.android.xcore.utils.CursorUtils

import com.ralrevex.orionandroid.extensions.getLongOrNull
import com.ralrevex.orionandroid.interfaces.titlecard.IActions
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel
import com.ralrevex.orionandroid.tracking.utils.isFuture
import com.ralrevex.orionandroid.tracking.utils.isLive
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.INdvrRecordingSummary

/**
 * The local and network recording flags merge into the single isRecording value, and the other
 * properties pass through in constructor order.
 */
fun ITitleCardDetailsModel.toAvailabilityFormatterParams() = with(this) {
    AvailabilityFormatterParams(
        actions,
        startTime,
        isLive,
        isFuture,
        isLdvrRecording || isNdvrRecording,
        rentalEntitlementEnd,
        expirationDate,
        stationReplayAvailability,
        listingIdAsString,
        currentVodType,
        ndvrRecordingId,
        ndvrRecordingSummary
    )
}

/**
 * When START_TIME reads as null, startTime becomes 0L rather than the params class default of -1,
 * and that same 0L feeds the live and future checks; END_TIME also falls back to 0L, and
 * isRecording is always false here.
 */
fun Cursor.toAvailabilityFormatterParams(actions: IActions, ndvrRecordingSummary: INdvrRecordingSummary?): AvailabilityFormatterParams = with(this) {
    AvailabilityFormatterParams(
        actions,
        getLongOrNull("START_TIME") ?: 0L,
        isLive(getLongOrNull("START_TIME") ?: 0L, getLongOrNull("END_TIME") ?: 0L),
        isFuture(getLongOrNull("START_TIME") ?: 0L),
        false,
        CursorUtils.getLong("RENTAL_ENTITLEMENT_END", this, -1L),
        CursorUtils.getLong("EXPIRATION_DATE", this),
        CursorUtils.getLong("STATION_REPLAY_AVAILABILITY", this),
        CursorUtils.getString("LISTING_ID_AS_STRING", this),
        CursorUtils.getString("CURRENT_VOD_TYPE", this),
        CursorUtils.getString("NDVR_RECORDING_ID", this),
        ndvrRecordingSummary
    )
}
