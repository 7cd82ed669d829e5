/*
 * Shared base for keyboard presenters that, when a view attaches, schedules showing the keyboard
 * and then the message on the main thread; subclasses only supply how keys are sent.
 */
package com.ralrevex.orionandroid.remotecontrol.keyboard

import android.os.Handler
import android.os.Looper

import com.ralrevex.ui.arch.mvp.BasePresenter

abstract class KeyboardPresenter(val remoteButtonAvailable: Boolean) : BasePresenter<IRemoteKeyboardContract.View>(), IRemoteKeyboardContract.Presenter {

    private val showKeyboardTask: ShowKeyboardTask = ShowKeyboardTask()
    private val showMessageTask: ShowMessageTask = ShowMessageTask()
    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun attachView(view: IRemoteKeyboardContract.View) {
        super.attachView(view)
        // The keyboard appears after 50 ms and the message, with optional remote buttons, after
        // 200 ms, each posted to the main-looper handler.
        handler.postDelayed(showKeyboardTask, KEYBOARD_SHOW_DELAY.toLong())
        handler.postDelayed(showMessageTask, MESSAGE_SHOW_DELAY.toLong())
    }

    override fun pause() {
        // Passing null clears both pending tasks, so neither runs against a paused view.
        handler.removeCallbacksAndMessages(null)
    }

    private inner class ShowKeyboardTask : Runnable {
        override fun run() {
            view?.showKeyboard()
        }
    }

    private inner class ShowMessageTask : Runnable {
        override fun run() {
            view?.apply {
                showMessage()
                if (remoteButtonAvailable) {
                    showRemoteButtons()
                }
            }
        }
    }

    companion object {

        private const val KEYBOARD_SHOW_DELAY = 50
        private const val MESSAGE_SHOW_DELAY = 200
    }
}
