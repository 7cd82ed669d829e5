/*
 * Shows a toast-style notification built from a string resource and an icon type through the
 * activity's notification manager. The same NotificationModel is passed to the manager and also
 * set on the NotificationFeedbackView that displays it.
 */
package com.ralrevex.m4w.ui.fragments.onboarding

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity

import com.ralrevex.orionandroid.notifications.notificationManager
import com.ralrevex.orionandroid.notifications.model.NotificationModel
import com.ralrevex.orionandroid.notifications.view.NotificationFeedbackView

fun showNotificationToast(fragmentActivity: FragmentActivity?, @StringRes textResId: Int, iconType: Int) {
    // A null or destroyed activity shows nothing instead of building a view on a dead activity.
    if (fragmentActivity != null && !fragmentActivity.isDestroyed) {
        val notificationModel = NotificationModel(
            viewType = 1,
            positiveTextId = textResId,
            iconType = iconType
        )

        val feedback = NotificationFeedbackView(fragmentActivity)
        feedback.notificationModel = notificationModel

        fragmentActivity.notificationManager().showNotification(
            notificationModel,
            feedback
        )
    }
}
