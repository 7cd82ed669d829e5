/*
 * Declares the commands that a controller sends to an EOS box named by its device id, and three
 * kinds of listener: one for losing the connection, one for a box's status text and one for the
 * box's answers (the push-to-TV result, requests for user input and UI status changes). Each
 * listener kind is added and removed through a matching register and unregister pair, which takes
 * the listener instance. The model parameters of IOnBoxResponseListener are nullable, so an answer
 * can arrive without a readable body.
 */
package com.ralrevex.orionandroid.mqtt

import com.ralrevex.orionandroid.boxes.eos.model.BoxResponse
import com.ralrevex.orionandroid.boxes.eos.model.InputMode
import com.ralrevex.orionandroid.boxes.eos.model.UiStatus
import com.ralrevex.orionandroid.extensions.common.ISuccess
import com.ralrevex.orionandroid.model.boxes.eos.model.PlayerState

/**
 * Talks to EOS boxes over mqtt: commands to a box by its device id, and the boxes' statuses and
 * responses to the registered listeners.
 */
interface IEosBoxMqttController : IMqttController {

    fun getUiStatus(pDeviceId: String)

    /**
     * pListener is nullable, so a pull can be sent without waiting for its result.
     */
    fun pullFromTv(pDeviceId: String, pListener: ISuccess<Int>?)

    /**
     * pVirtualProfileId may be null, so a player state can be pushed without naming a profile.
     */
    fun pushToTv(pDeviceId: String, pVirtualProfileId: String?, pPlayerState: PlayerState)

    fun sendKey(pDeviceId: String, pKey: String)

    /**
     * Unlike sendKey, which takes a key name as a String, this takes the key as an Int.
     */
    fun sendKeyboardKey(pDeviceId: String, pKey: Int)

    fun setPlayerPosition(pDeviceId: String, pPosition: Long)

    fun registerOnConnectionChangedListener(pListener: IOnConnectionChangedListener)

    fun unregisterOnConnectionChangedListener(pListener: IOnConnectionChangedListener)

    fun registerOnBoxStatusChangedListener(pListener: IOnBoxStatusChangedListener)

    fun unregisterOnBoxStatusChangedListener(pListener: IOnBoxStatusChangedListener)

    fun registerOnBoxResponseListener(pListener: IOnBoxResponseListener)

    fun unregisterOnBoxResponseListener(pListener: IOnBoxResponseListener)

    interface IOnConnectionChangedListener {
        fun onDisconnected()
    }

    interface IOnBoxStatusChangedListener {
        fun onBoxStatusChanged(pDeviceId: String, pStatus: String)
    }

    interface IOnBoxResponseListener {
        fun onPushToTvResponse(deviceId: String, boxResponse: BoxResponse?)

        fun onUserInputNeeded(deviceId: String, inputMode: InputMode?)

        fun onUiStatusChanged(deviceId: String, uiStatus: UiStatus?)
    }
}
