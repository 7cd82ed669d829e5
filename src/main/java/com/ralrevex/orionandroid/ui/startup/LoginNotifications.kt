/*
 * Builds a notification model from a title and a message string resource, binds it to a feedback
 * view, and shows both through the activity's notification manager.
 */
package com.ralrevex.orionandroid.ui.startup

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity

import com.ralrevex.orionandroid.notifications.model.NotificationModel
import com.ralrevex.orionandroid.notifications.notificationManager
import com.ralrevex.orionandroid.notifications.view.NotificationFeedbackView

fun showLoginNotification(fragmentActivity: FragmentActivity, @StringRes titleId: Int, @StringRes messageId: Int) {
    val model = NotificationModel(
        viewType = 1,
        iconType = 2,
        titleResId = titleId,
        messageResId = messageId,
        duration = 5000
    )

    val view = NotificationFeedbackView(fragmentActivity)
    // The same model instance goes to both the view and the manager.
    view.setNotificationModel(model)
    fragmentActivity.notificationManager().showNotification(model, view)
}
