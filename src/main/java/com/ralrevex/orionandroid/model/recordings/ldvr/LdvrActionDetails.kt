package com.ralrevex.orionandroid.model.recordings.ldvr

/**
 * One action on one event of the box: a single recording ("single") or a whole show ("show").
 */
abstract class LdvrActionDetails {
    abstract val actionType: LdvrActionType
    abstract val eventId: String
    abstract val sourceType: String
}
