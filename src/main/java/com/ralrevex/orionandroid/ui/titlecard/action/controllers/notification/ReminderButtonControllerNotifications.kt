/*
 * Shows a short feedback notification for a reminder action, with text taken from a string
 * resource that the caller supplies.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers.notification

import android.content.Context
import androidx.annotation.StringRes
import com.ralrevex.orionandroid.notifications.common.INotificationManager
import com.ralrevex.orionandroid.notifications.model.NotificationModel
import com.ralrevex.orionandroid.notifications.view.NotificationFeedbackView

fun showReminderNotification(context: Context,
                             notificationManager: INotificationManager,
                             @StringRes reminderRemovedMessage: Int) {
    // The same model is set on the view and handed to the manager, so both hold identical content.
    val notificationModel = NotificationModel(1,
            2,
            messageResId = reminderRemovedMessage)
    // Builds a new view from the given context on every call.
    val reminderRemovedNotification = NotificationFeedbackView(context)
    reminderRemovedNotification.setNotificationModel(notificationModel)
    notificationManager.showNotification(notificationModel, reminderRemovedNotification)
}
