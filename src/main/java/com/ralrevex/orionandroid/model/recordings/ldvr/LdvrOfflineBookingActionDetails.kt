/*
 * Holds only the three inherited action fields, with data-class value equality and copy.
 */
package com.ralrevex.orionandroid.model.recordings.ldvr

data class LdvrOfflineBookingActionDetails(
        override val actionType: LdvrActionType,
        override val eventId: String,
        override val sourceType: String
) : LdvrActionDetails()
