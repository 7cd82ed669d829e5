package com.ralrevex.orionandroid.ui.myvideos.recordings

import android.app.Activity
import android.view.View
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.componentprovider.recordings.ldvr.ILdvrActionManager
import com.ralrevex.orionandroid.executors.IAliveUpdate
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionBoxOfflineError
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionDetails
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionError
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionGeneralError
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionResult
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionType
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrOfflineActionResult
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrOnlineActionResult
import com.ralrevex.orionandroid.notifications.common.INotificationManager
import com.ralrevex.orionandroid.notifications.model.IconType
import com.ralrevex.orionandroid.notifications.model.NotificationModel
import com.ralrevex.orionandroid.notifications.model.NotificationType
import com.ralrevex.orionandroid.notifications.view.NotificationFeedbackView
import com.ralrevex.orionandroid.notifications.view.NotificationWithActionsView
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.RecordingsMessageFormatter
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory
import com.ralrevex.orionandroid.viewmodel.recording.DvrNotificationDetailsModel

/**
 * Tells the user, on whatever screen is shown, how a local (box) recording action ended: a
 * feedback message with the programme's title for a result, an error for a failure. A box that is
 * offline gets its own message; other failures offer to send the request again when it is known.
 */
class LdvrNotificationController(private val notificationManager: INotificationManager?) {

    fun showResultMessage(result: LdvrActionResult, activity: Activity) {
        val details: LdvrActionDetails
        val messageCode: Int
        when (result) {
            is LdvrOfflineActionResult -> {
                details = result.actionDetails
                messageCode = offlineMessageCode(details.actionType)
            }
            is LdvrOnlineActionResult -> {
                details = result.actionRequest.actionDetails.firstOrNull() ?: return
                messageCode = onlineMessageCode(details.actionType)
            }
            else -> return
        }
        IViewModelFactory.Impl.get().ldvrRecordingViewModelFactory
                .getDvrNotificationDetailsModel(details.eventId, messageCode)
                .enqueueAutoUnsubscribe(object : IAliveUpdate<DvrNotificationDetailsModel?> {
                    override fun isAlive() = !activity.isFinishing

                    override fun onResult(response: DvrNotificationDetailsModel?) {
                        val model = response ?: return
                        val message = RecordingsMessageFormatter.formatMessage(model.messageCode, model.notificationDetails)
                        if (message.isEmpty()) return
                        activity.runOnUiThread {
                            show(NotificationModel(NotificationType.FEEDBACK, IconType.SUCCESS, message = message), activity)
                        }
                    }

                    // Without the listing there is no title to tell, so nothing is shown.
                    override fun onError(e: Throwable?) {}
                })
    }

    fun showErrorMessage(error: LdvrActionError, activity: Activity) {
        val model = if (error is LdvrActionBoxOfflineError) {
            NotificationModel(NotificationType.FEEDBACK, IconType.ERROR, messageResId = R.string.BOX_OFFLINE_BODY)
        } else {
            // Only a general error keeps the request, so only it can be retried.
            val request = ((error as? LdvrActionGeneralError)?.actionResult as? LdvrOnlineActionResult)?.actionRequest
            NotificationModel(NotificationType.INTERACTIVE, IconType.ERROR,
                    titleResId = R.string.NDVR_MESSAGE_RECORDING_ACTION_FAILED_TITLE,
                    messageResId = R.string.NDVR_MESSAGE_RECORDING_ACTION_FAILED_TEXT,
                    positiveTextId = if (request != null) R.string.NDVR_MESSAGE_RECORDING_TRY_AGAIN else 0,
                    positiveClickListener = request?.let { View.OnClickListener { ILdvrActionManager.Impl.get().performRecordingAction(request) } },
                    negativeTextId = R.string.NDVR_MESSAGE_RECORDING_CANCEL)
        }
        activity.runOnUiThread { show(model, activity) }
    }

    private fun show(model: NotificationModel, activity: Activity) {
        val manager = notificationManager ?: return
        if (model.viewType == NotificationType.INTERACTIVE) {
            manager.showNotification(model, NotificationWithActionsView(activity).apply { notificationModel = model })
        } else {
            manager.showNotification(model, NotificationFeedbackView(activity).apply { notificationModel = model })
        }
    }

    companion object {
        /** The message codes of [RecordingsMessageFormatter] for an action the box has done. */
        @JvmStatic
        fun onlineMessageCode(actionType: LdvrActionType): Int = when (actionType) {
            LdvrActionType.BOOK -> 2
            LdvrActionType.START, LdvrActionType.RESUME -> 3
            LdvrActionType.CANCEL -> 5
            LdvrActionType.STOP -> 6
            LdvrActionType.DELETE -> 8
        }

        /** An action booked through the backend while the box is offline: it is done once the box is back. */
        @JvmStatic
        fun offlineMessageCode(actionType: LdvrActionType): Int = when (actionType) {
            LdvrActionType.BOOK -> 24
            LdvrActionType.START, LdvrActionType.RESUME -> 25
            else -> onlineMessageCode(actionType)
        }
    }
}
