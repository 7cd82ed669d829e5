/*
 * Shows an in-app notification for the error type fixed when the receiver is built. onReceive
 * builds the model and a feedback view bound to it, then posts a NotificationShowRunnable to the
 * activity's UI thread. The companion's intentFilter supplies the action to register it with.
 */
package com.ralrevex.orionandroid.ui.settings.recordings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.core.app.ComponentActivity

import com.ralrevex.orionandroid.notifications.view.NotificationFeedbackView

class RecordingNotificationBroadCastReceiver constructor(val errorType: RecordingErrorType) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        (context as? ComponentActivity)?.let {
            val model = RecordingNotificationSimpleModel.instance(errorType)
            val view = NotificationFeedbackView(it)
            view.setNotificationModel(model)

            it.runOnUiThread(
                NotificationShowRunnable(
                    it, model, view
                )
            )
        }
    }

    companion object {
        /**
         * Builds a new filter on each access.
         */
        @JvmStatic
        val intentFilter: IntentFilter
            get() = IntentFilter("BROADCAST_NOTIFICATION_RECORDING_PADDING")
    }
}
