/*
 * Shows an in-app feedback notification saying a download could not be started. A
 * NotificationModel with the technical-issue message is bound to a new NotificationFeedbackView,
 * and the activity's notification manager then shows that view with the same model.
 */
package com.ralrevex.orionandroid.offline.toast

import androidx.appcompat.app.AppCompatActivity

import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.notifications.model.NotificationModel
import com.ralrevex.orionandroid.notifications.notificationManager
import com.ralrevex.orionandroid.notifications.view.NotificationFeedbackView

fun showDownloadErrorNotification(activity: AppCompatActivity) {
    val model = NotificationModel(1, 1, messageResId = R.string.OV_TECHNICAL_ISSUE_ON_ATTEMPT_TO_START_DOWNLOAD)
    with(NotificationFeedbackView(activity)) {
        setNotificationModel(model)
        activity.notificationManager().showNotification(model, this)
    }
}
