/*
 * Declares the local-recording actions sent to a box by its id, and one listener slot each for
 * capacity updates and for the results of those actions.
 */
package com.ralrevex.orionandroid.mqtt

import com.ralrevex.orionandroid.model.mqtt.ldvr.LdvrBookingDetails
import com.ralrevex.orionandroid.model.mqtt.ldvr.LdvrEditDetails
import com.ralrevex.orionandroid.mqtt.model.ldvr.LdvrActionResultPayload

/**
 * Local (box) recordings over mqtt: booking and editing actions, the box's capacity and the
 * results of the actions.
 */
interface ILdvrMqttController : IMqttController {

    fun bookRecording(boxId: String, bookingDetails: LdvrBookingDetails)

    /**
     * Editing takes a caller-chosen messageId, which booking does not.
     */
    fun editRecording(messageId: String, boxId: String, editDetails: LdvrEditDetails)

    fun registerOnCapacityUpdateListener(listener: ICapacityUpdateListener)

    fun registerOnLdvrResponseListener(listener: IOnLdvrResponseListener)

    /**
     * The remove methods take no listener, so they can't pick one out of several registered
     * listeners.
     */
    fun removeCapacityUpdateListener()

    fun removeLdvrResponseListener()

    interface ICapacityUpdateListener {
        fun onCapacityUpdate(value: Int)
    }

    interface IOnLdvrResponseListener {
        fun onLdvrResponse(actionResult: LdvrActionResultPayload)
    }
}
