/*
 * Builds a NotificationModel from a text resource and an icon type, attaches it to a new
 * NotificationFeedbackView, and hands both to the activity's notification manager. The function
 * sits in a companion object and is marked @JvmStatic, so Java code can call it as a static
 * method.
 */
package com.ralrevex.m4w.ui.manager

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity

import com.ralrevex.orionandroid.notifications.notificationManager
import com.ralrevex.orionandroid.notifications.model.NotificationModel
import com.ralrevex.orionandroid.notifications.view.NotificationFeedbackView

import kotlin.jvm.JvmStatic

class FavoritesManagerNotification {
    companion object {
        @JvmStatic
        fun showNotificationToast(fragmentActivity: FragmentActivity?, @StringRes textResId: Int, iconType: Int) {
            // Does nothing when the activity is null or already destroyed.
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
    }
}
