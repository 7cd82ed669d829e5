/*
 * Shows a feedback notification for watch-list actions. It builds the model and view the same way
 * as the reminder helper, but takes a literal message instead of a resource ID.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers.notification

import android.content.Context
import com.ralrevex.orionandroid.notifications.common.INotificationManager
import com.ralrevex.orionandroid.notifications.model.NotificationModel
import com.ralrevex.orionandroid.notifications.view.NotificationFeedbackView

fun showWatchListNotification(context: Context,
                              notificationManager: INotificationManager,
                              message: String) {
    // Uses the same first two arguments as the reminder notification; only the source of the text
    // differs.
    val notificationModel = NotificationModel(1, 2, message = message)
    val watchListAddedNotification = NotificationFeedbackView(context)
    watchListAddedNotification.setNotificationModel(notificationModel)
    notificationManager.showNotification(notificationModel, watchListAddedNotification)
}
