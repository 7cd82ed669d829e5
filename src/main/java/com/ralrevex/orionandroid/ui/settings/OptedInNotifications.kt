/*
 * Shows the outcome of a notification opt-in as a toast-style notification. The result picks both
 * the icon type and the message. A NotificationFeedbackView bound to that model is then passed,
 * together with the model, to the activity's notification manager.
 */
package com.ralrevex.orionandroid.ui.settings

import androidx.appcompat.app.AppCompatActivity
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.notifications.model.NotificationModel
import com.ralrevex.orionandroid.notifications.notificationManager
import com.ralrevex.orionandroid.notifications.view.NotificationFeedbackView

fun showOptInResultToast(activity: AppCompatActivity, isSuccessful: Boolean) {
    // 2 marks a successful result, 1 a failed one
    val notificationType = if (isSuccessful) 2 else 1

    val textResId = if (isSuccessful) {
        R.string.SKO_OPT_IN_SUCCEED_TOAST_MESSAGE
    } else {
        R.string.SKO_OPT_IN_FAILED_TOAST_MESSAGE
    }

    // style 1 shows the notification as a toast
    val notificationModel = NotificationModel(viewType = 1,
            iconType = notificationType,
            messageResId = textResId)

    // The view is bound to the same model that is passed to showNotification, so both describe one
    // result.
    val notificationInfoView = NotificationFeedbackView(activity)
    notificationInfoView.setNotificationModel(notificationModel)

    activity.notificationManager().showNotification(notificationModel, notificationInfoView)
}
