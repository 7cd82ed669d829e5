/*
 * Shows a feedback notification for a playback error. Its text comes from one fixed string
 * resource, so callers choose only the context and the manager.
 */
package com.ralrevex.orionandroid.externalStreaming.companion

import android.content.Context
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.notifications.common.INotificationManager
import com.ralrevex.orionandroid.notifications.model.NotificationModel
import com.ralrevex.orionandroid.notifications.view.NotificationFeedbackView

class CompanionUtilsNotification {
    companion object {

        /**
         * This makes the function callable from Java as a static method on the class, without
         * going through Companion.
         */
        @JvmStatic
        fun showPlaybackError(
                context: Context,
                notificationManager: INotificationManager) {
            val notificationModel: NotificationModel = NotificationModel(
                    1,
                    1,
                    0,
                    null,
                    R.string.CHROMECAST_NOT_ALLOWED_VIDEO)
            val notificationView = NotificationFeedbackView(context)
            // The view is bound to the same model that the manager receives.
            notificationView.notificationModel = notificationModel
            notificationManager.showNotification(notificationModel, notificationView)
        }
    }
}
