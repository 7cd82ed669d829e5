/*
 * Shows an in-app flow notification whose title and message come from string resources. The model
 * is bound to a NotificationFeedbackView and handed to the activity's notificationManager().
 */
package com.ralrevex.orionandroid.ui.activity.notification

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

import com.ralrevex.orionandroid.notifications.notificationManager
import com.ralrevex.orionandroid.notifications.model.NotificationModel
import com.ralrevex.orionandroid.notifications.view.NotificationFeedbackView

fun showInAppFlowNotification(activity: AppCompatActivity, @StringRes title: Int, @StringRes message: Int) {
    val useNotificationModel = NotificationModel(1, 2,
        titleResId = title,
        messageResId = message,
        duration = 5000)
    val contentView = NotificationFeedbackView(activity)
    contentView.setNotificationModel(useNotificationModel)
    activity.notificationManager().showNotification(useNotificationModel, contentView)
}
