package com.ralrevex.orionandroid.ui.titlecard.action.controllers

/**
 * Callbacks a recording action uses to report its progress and state.
 */
interface IRecordingStateListener {
    fun onActionNotAble()

    fun onActionEndProgress()

    fun onActionStartProgress()

    /**
     * Reports the current recording state of the action.
     *
     * @param status recording status
     * @param isStationEntitled whether the station is entitled, true by default
     */
    fun onActionStateUpdated(status: Int, isStationEntitled: Boolean = true)

    fun onActionNotAvailable()

    fun onDelete(eventId: String)

}
