/*
 * Sends keyboard input to a companion device, turning an Event into its action code and passing it
 * through as a raw character code.
 */
package com.ralrevex.orionandroid.remotecontrol.keyboard

import com.ralrevex.orionandroid.componentprovider.companion.ICompanionDeviceKeyboard
import com.ralrevex.orionandroid.remotecontrol.Event

class CompanionKeyboardPresenter(remoteButtonAvailable: Boolean) : KeyboardPresenter(remoteButtonAvailable) {

    /**
     * Obtained on the first key press through the provider object rather than at construction.
     */
    private val companionKeyboard: ICompanionDeviceKeyboard by lazy(CompanionKeyboardProvider)

    override fun sendKey(key: Int) {
        companionKeyboard.sendKeyboardChar(key)
    }

    override fun sendKey(event: Event) {
        sendKey(event.actionCode)
    }

    private object CompanionKeyboardProvider : () -> ICompanionDeviceKeyboard {
        override fun invoke(): ICompanionDeviceKeyboard {
            return ICompanionDeviceKeyboard.Impl.get()
        }
    }
}
