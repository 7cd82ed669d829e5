/*
 * Shows an in-app feedback notification with a string resource the caller picks, using the same
 * bind-then-show steps. NotificationModel gets one leading argument, and its other parameters keep
 * their defaults.
 */
package com.ralrevex.orionandroid.offline.toast

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity

import com.ralrevex.orionandroid.notifications.model.NotificationModel
import com.ralrevex.orionandroid.notifications.notificationManager
import com.ralrevex.orionandroid.notifications.view.NotificationFeedbackView

fun showOfflineFeedbackNotification(activity: FragmentActivity, @StringRes messageRes: Int) {
    val model = NotificationModel(1, messageResId = messageRes)
    with(NotificationFeedbackView(activity)) {
        setNotificationModel(model)
        activity.notificationManager().showNotification(model, this)
    }
}
