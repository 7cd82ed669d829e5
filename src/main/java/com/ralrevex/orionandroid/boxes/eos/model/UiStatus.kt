/*
 * Gson maps the UI status: a required uiStatus string plus nullable playerState and appState,
 * whose JSON key is "appsState".
 */
package com.ralrevex.orionandroid.boxes.eos.model

import com.google.gson.annotations.SerializedName
import com.ralrevex.orionandroid.model.boxes.eos.model.PlayerState

data class UiStatus(
    @SerializedName("uiStatus")
    val uiStatus: String,
    @SerializedName("playerState")
    val playerState: PlayerState?,
    @SerializedName("appsState")
    val appState: AppState?
)
