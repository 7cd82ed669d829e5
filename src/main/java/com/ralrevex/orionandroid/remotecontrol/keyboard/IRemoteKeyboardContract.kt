/*
 * Defines the view and presenter sides of the remote keyboard screen; the presenter forwards keys
 * either as raw codes or as Event values.
 */
package com.ralrevex.orionandroid.remotecontrol.keyboard

import com.ralrevex.orionandroid.remotecontrol.Event
import com.ralrevex.ui.arch.mvp.BaseContract

interface IRemoteKeyboardContract {

    interface View : BaseContract.View {

        val coloredButtonsContainer: android.view.View?

        fun showRemoteButtons()

        fun showKeyboard()

        fun hideKeyboard()

        fun showMessage()

    }

    interface Presenter : BaseContract.Presenter<View> {

        fun pause()

        fun sendKey(key: Int)

        fun sendKey(event: Event)
    }
}
