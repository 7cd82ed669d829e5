/*
 * Builds and shows two kinds of recording notifications through a notification manager supplied by
 * the caller. One is a message-only feedback notification; the other is an error notification with
 * try-again and cancel buttons. Each helper creates a model, sets it on a fresh view, then hands
 * the model and the view to the manager together.
 */
package com.ralrevex.orionandroid.ui.myvideos.recordings.notification

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.extensions.common.IProcedure
import com.ralrevex.orionandroid.notifications.common.INotificationManager
import com.ralrevex.orionandroid.notifications.model.NotificationModel
import com.ralrevex.orionandroid.notifications.view.NotificationFeedbackView
import com.ralrevex.orionandroid.notifications.view.NotificationWithActionsView
import kotlin.jvm.JvmStatic

class RecordingNotifications {

    companion object {

        @JvmStatic
        fun showFeedbackNotification(context: Context, @StringRes messageRes: Int, notificationManager: INotificationManager) {
            val model = NotificationModel(
                    viewType = 1,
                    messageResId = messageRes
            )
            NotificationFeedbackView(context).apply {
                notificationModel = model
            }.let {
                notificationManager.showNotification(model, it)
            }
        }

        /**
         * Try again calls retryListener.apply(null), since a Void parameter has no instance to
         * pass; cancel gets only its text and no click listener here.
         */
        @JvmStatic
        fun showInteractiveErrorNotification(context: Context, retryListener: IProcedure<Void>, notificationManager: INotificationManager) {
            val model = NotificationModel(
                    viewType = 2,
                    iconType = 1,
                    titleResId = R.string.NDVR_MESSAGE_RECORDING_ACTION_FAILED_TITLE,
                    messageResId = R.string.NDVR_MESSAGE_RECORDING_ACTION_FAILED_TEXT,
                    positiveTextId = R.string.BUTTON_TRY_AGAIN,
                    positiveClickListener = View.OnClickListener { retryListener.apply(null) },
                    negativeTextId = R.string.BUTTON_CANCEL
            )
            NotificationWithActionsView(context).apply {
                notificationModel = model
            }.let {
                notificationManager.showNotification(model, it)
            }
        }
    }
}
