/*
 * Shows a player warning for the companion activity by wrapping the given text in a
 * NotificationModel and binding it to a NotificationFeedbackView. Both are then passed to the
 * activity's notificationManager(). @JvmStatic on the companion method lets Java callers invoke it
 * as a static method.
 */
package com.ralrevex.orionandroid.ui.activity.notification

import androidx.appcompat.app.AppCompatActivity

import com.ralrevex.orionandroid.notifications.notificationManager
import com.ralrevex.orionandroid.notifications.model.NotificationModel
import com.ralrevex.orionandroid.notifications.view.NotificationFeedbackView

import kotlin.jvm.JvmStatic

class CompanionActivityNotifications {
    companion object {
        @JvmStatic
        fun showPlayerWarningNotification(activity: AppCompatActivity, warningMessage: String) {
            val useNotificationModel = NotificationModel(1, 3,
                    message  = warningMessage)
            val contentView = NotificationFeedbackView(activity)
            contentView.setNotificationModel(useNotificationModel)
            activity.notificationManager().showNotification(useNotificationModel, contentView)
        }
    }
}
