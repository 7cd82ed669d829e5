/*
 * Shows the two notifications used by menu activities: a titled warning built from string
 * resources, and a recording-quota notice with a positive action and a cancel label. Both follow
 * the same steps. Each builds a NotificationModel and binds it to a view created for the activity.
 * It then hands the model and view together to the activity's notificationManager().
 */
package com.ralrevex.orionandroid.ui.activity.notification

import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.notifications.notificationManager
import com.ralrevex.orionandroid.notifications.model.NotificationModel
import com.ralrevex.orionandroid.notifications.view.NotificationFeedbackView
import com.ralrevex.orionandroid.notifications.view.NotificationWithActionsView

import kotlin.jvm.JvmStatic

class BaseMenuActivityNotifications {
    companion object {
        /**
         * Passed as the duration of the warning notification only. The quota notification omits
         * duration, so it gets the model's default value.
         */
        private const val DURATION = 5000

        @JvmStatic
        fun showPlayerWarningNotification(activity: AppCompatActivity, titleId: Int, messageId: Int) {
            // Title and message are resource ids here. BaseActivityNotifications instead takes a
            // plain warning string for the same kind of notification.
            val useNotificationModel = NotificationModel(1, 2,
                    titleResId = titleId,
                    messageResId = messageId,
                    duration = DURATION)
            val contentView = NotificationFeedbackView(activity)
            contentView.setNotificationModel(useNotificationModel)
            activity.notificationManager().showNotification(useNotificationModel, contentView)
        }

        @JvmStatic
        fun showRecordingQuotaNotification(activity: AppCompatActivity, clickListener: View.OnClickListener) {
            // Only the positive button receives the caller's listener. The negative label is set
            // without a listener.
            val useNotificationModel = NotificationModel(2, 1,
                    titleResId = R.string.NDVR_MESSAGE_RECORDING_MAXIMUM_REACHED_TITLE,
                    messageResId = R.string.NDVR_MESSAGE_RECORDING_MAXIMUM_REACHED_TEXT,
                    positiveTextId = R.string.NDVR_MESSAGE_RECORDING_GO_TO_RECORDINGS,
                    positiveClickListener = clickListener,
                    negativeTextId = R.string.NDVR_MESSAGE_RECORDING_CANCEL)
            val contentView = NotificationWithActionsView(activity)
            contentView.setNotificationModel(useNotificationModel)
            activity.notificationManager().showNotification(useNotificationModel, contentView)
        }
    }
}
