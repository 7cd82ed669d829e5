/*
 * Builds notification models for recording outcomes and passes each one, with a matching view, to
 * the given INotificationManager. Each public method is a JvmStatic entry point, so Java can call
 * it on the class. It fills a NotificationModel with fixed numbers and string resources, then
 * calls createFeedbackView, which picks the view class from the model's viewType. The class holds
 * no state, and every call builds a new model and a new view from the passed context.
 */
package com.ralrevex.orionandroid.ui.titlecard.action

import android.annotation.SuppressLint
import android.content.Context

import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.notifications.common.INotificationManager
import com.ralrevex.orionandroid.notifications.model.NotificationModel
import com.ralrevex.orionandroid.notifications.view.NotificationFeedbackView
import com.ralrevex.orionandroid.notifications.view.NotificationWithActionsView
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.RecordingError

import kotlin.jvm.JvmStatic

class RecordingActionControllerNotifications {

    companion object {
        // View type 2 needs a view with action buttons; every other type uses the plain feedback view.
        @SuppressLint("SwitchIntDef")
        private fun createFeedbackView(
            notificationModel: NotificationModel,
            context: Context
        ): NotificationFeedbackView {
            return if (notificationModel.viewType == 2) {
                NotificationWithActionsView(context).apply { this.notificationModel = notificationModel }
            } else {
                NotificationFeedbackView(context).apply { this.notificationModel = notificationModel }
            }
        }

        /**
         * Takes the notification type and the message id from recordingError. The model gets only
         * those plus a fixed 2, with no header or button resources.
         */
        @JvmStatic
        fun showBoxConnectedStatus(
            context: Context,
            notificationManager: INotificationManager,
            recordingError: RecordingError
        ) {
            val notificationModel =
                NotificationModel(
                    recordingError.notificationType,
                    2, recordingError.errorMessageId
                )
            notificationManager.showNotification(
                notificationModel,
                createFeedbackView(notificationModel, context)
            )
        }

        /**
         * Same as showBoxConnectedStatus, except that the second constructor argument is 4 instead
         * of 2.
         */
        @JvmStatic
        fun showBoxConnectingStatus(
            context: Context,
            notificationManager: INotificationManager,
            recordingError: RecordingError
        ) {
            val notificationModel =
                NotificationModel(
                    recordingError.notificationType,
                    4, recordingError.errorMessageId
                )
            notificationManager.showNotification(
                notificationModel,
                createFeedbackView(notificationModel, context)
            )
        }

        @JvmStatic
        fun showFailedStatus(
            context: Context,
            notificationManager: INotificationManager,
            recordingError: RecordingError
        ) {
            // Unlike the two box status methods, this one takes only the notification type from
            // recordingError. The header, body and OK button are fixed string resources, with
            // nulls and a 0 filling the positional slots between them.
            val notificationModel =
                NotificationModel(
                    recordingError.notificationType,
                    1,
                    R.string.RECORDING_FAILED_HEADER,
                    null,
                    R.string.RECORDING_FAILED_BODY,
                    null, 0, null,
                    R.string.BUTTON_OK
                )
            notificationManager.showNotification(
                notificationModel,
                createFeedbackView(notificationModel, context)
            )
        }

        /**
         * Needs no RecordingError: the notification type is a literal 2, and the texts are the
         * success header, the success body and the OK button.
         */
        @JvmStatic
        fun showRecordedStatus(
            context: Context,
            notificationManager: INotificationManager
        ) {
            val notificationModel =
                NotificationModel(
                    2,
                    2,
                    R.string.RECORDING_SUCCESS_HEADER,
                    null,
                    R.string.RECORDING_SUCCESS_BODY,
                    null, 0, null,
                    R.string.BUTTON_OK
                )
            notificationManager.showNotification(
                notificationModel,
                createFeedbackView(notificationModel, context)
            )
        }
    }
}
