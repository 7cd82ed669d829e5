/*
 * Adds LdvrBookingDetails to the three inherited action fields; as a data class, equality and copy
 * cover all four.
 */
package com.ralrevex.orionandroid.model.recordings.ldvr

import com.ralrevex.orionandroid.model.mqtt.ldvr.LdvrBookingDetails

data class LdvrBookingActionDetails(
        override val actionType: LdvrActionType,
        override val eventId: String,
        override val sourceType: String,
        val bookingDetails: LdvrBookingDetails
) : LdvrActionDetails()
