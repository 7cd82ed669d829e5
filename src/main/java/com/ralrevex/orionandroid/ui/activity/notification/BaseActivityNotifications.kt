/*
 * Builds and shows notifications for two cases: a player warning that carries a plain message
 * string, and a profile-change message with a single positive button. Each method creates a
 * NotificationModel and binds it to a new content view built on the given activity. It then passes
 * that same model and view together to the activity's notificationManager().
 */
package com.ralrevex.orionandroid.ui.activity.notification

import androidx.appcompat.app.AppCompatActivity

import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.notifications.notificationManager
import com.ralrevex.orionandroid.notifications.model.NotificationModel
import com.ralrevex.orionandroid.notifications.view.NotificationFeedbackView
import com.ralrevex.orionandroid.notifications.view.NotificationWithActionsView

import kotlin.jvm.JvmStatic

class BaseActivityNotifications {
    companion object {
        @JvmStatic
        fun showPlayerWarningNotification(activity: AppCompatActivity, warningMessage: String) {
            // The warning text arrives as a String, not a resource id as in
            // showProfileChangedNotification, so it is placed in the model's message argument.
            val useNotificationModel = NotificationModel(1, 3,
                    message  = warningMessage)
            val contentView = NotificationFeedbackView(activity)
            contentView.setNotificationModel(useNotificationModel)
            activity.notificationManager().showNotification(useNotificationModel, contentView)
        }

        @JvmStatic
        fun showProfileChangedNotification(activity: AppCompatActivity) {
            // Only a positive label is given, so this NotificationWithActionsView model has no
            // negative text id and no click listener.
            val useNotificationModel = NotificationModel(2, 3,
                    messageResId = R.string.VP_LANGUAGE_UPDATE_MESSAGE,
                    positiveTextId = R.string.BUTTON_OK)
            val contentView = NotificationWithActionsView(activity)
            contentView.setNotificationModel(useNotificationModel)
            activity.notificationManager().showNotification(useNotificationModel, contentView)
        }
    }
}
