package com.ralrevex.orionandroid.viewmodel.companiondevice

/**
 * The state of the player app on a cast device, as a message to show.
 */
interface ICastPlayerAppsStateModel {
    val stateMessage: String?
}
