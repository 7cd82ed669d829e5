package com.ralrevex.orionandroid.mqtt.model.ldvr

/**
 * The delete type sent with an ldvr edit action.
 */
enum class LdvrEditActionType(val type: String) {
    CANCEL_SINGLE_EVENT("cancelSingleEvent"),
    DELETE_SINGLE_EVENT("deleteSingleEvent"),
    CANCEL_SERIES("cancelSeries"),
    DELETE_SERIES("deleteSeries")
}
