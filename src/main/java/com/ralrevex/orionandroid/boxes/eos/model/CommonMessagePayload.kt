package com.ralrevex.orionandroid.boxes.eos.model

import com.google.gson.annotations.SerializedName
import com.ralrevex.orionandroid.model.boxes.eos.model.PlayerState

/**
 * A message to or from an EOS box over mqtt. messageType tells which of the other fields it
 * carries; the JSON key "source" fills clientId, as in StatusPayload.
 */
class CommonMessagePayload {
    @SerializedName("type")
    var messageType: String? = null
    @SerializedName("source")
    var clientId: String = ""
    @SerializedName("id")
    var messageId: String? = null
    var playerState: PlayerState? = null
    var virtualProfileId: String? = null
    var friendlyDeviceName: String? = null
    var keyEvent: KeyEvent? = null
    var relativePosition: PlayerPosition? = null
    var boxResponse: BoxResponse? = null
    var uiStatus: UiStatus? = null
    var inputMode: InputMode? = null
}
