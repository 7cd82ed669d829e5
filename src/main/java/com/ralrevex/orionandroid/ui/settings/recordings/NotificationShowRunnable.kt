/*
 * Holds one notification and its feedback view until run is called, which the recording broadcast
 * receiver arranges through runOnUiThread.
 */
package com.ralrevex.orionandroid.ui.settings.recordings

import android.content.Context

import androidx.core.app.ComponentActivity

import com.ralrevex.orionandroid.notifications.notificationManager
import com.ralrevex.orionandroid.notifications.model.NotificationModel
import com.ralrevex.orionandroid.notifications.view.NotificationFeedbackView

internal class NotificationShowRunnable constructor(
        private val context: Context,
        private val model: NotificationModel,
        private val view: NotificationFeedbackView
) : Runnable {

    /**
     * The stored context must be a ComponentActivity, or this cast throws ClassCastException.
     */
    override fun run() {
        (context as ComponentActivity).notificationManager().showNotification(
                model,
                view
        )
    }
}
