/*
 * Turns an integer nDVR recording result code into a NotificationModel for the title card's
 * recording actions. The model is built from string resources, an optional caller-supplied message
 * and an optional click listener for the positive button. getNotificationModel first checks two
 * codes in an early when that returns directly, then falls through to a single when expression for
 * the rest. Two more factories build fixed models that callers request without a code. No state is
 * kept, and each call builds a new model.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers.notification

import android.annotation.SuppressLint
import android.view.View
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.notifications.model.NotificationModel

class NdvrRecordingActionControllerNotifications {

    companion object {

        // Maps an nDVR recording result code to the notification shown for it.
        @JvmStatic
        @JvmOverloads
        @SuppressLint("SwitchIntDef")
        fun getNotificationModel(code: Int, message: String = "", positiveClickListener: View.OnClickListener? = null): NotificationModel {
            // Codes 101 and 1601 return here; every other code goes on to the when expression
            // below, so this block would win for any code listed in both places.
            when (code) {
                // Code 101 returns the same fixed model that getBlackoutNotificationModel gives
                // callers who have no code.
                101 -> return getBlackoutNotificationModel()
                // Shares the failed-action title with code 1 but uses the blackout text, and
                // attaches the caller's listener to the go-to-recordings button.
                1601 -> return NotificationModel(
                        2,
                        1,
                        titleResId = R.string.NDVR_MESSAGE_RECORDING_ACTION_FAILED_TITLE,
                        messageResId = R.string.NDVR_RECORDING_FAILED_BLACKOUT_TEXT,
                        positiveTextId = R.string.NDVR_MESSAGE_RECORDING_GO_TO_RECORDINGS,
                        positiveClickListener = positiveClickListener,
                        negativeTextId = R.string.NDVR_MESSAGE_RECORDING_CANCEL)
            }
            // An unlisted code such as 0 or 9 reaches else, which passes only the first argument
            // and leaves every other field at NotificationModel's defaults.
            return when (code) {
                4 -> NotificationModel(
                        1,
                        2,
                        messageResId = R.string.NDVR_MESSAGE_RECORDING_SAVED_IN_FULL_TEXT)
                1001 -> NotificationModel(
                        1,
                        2,
                        messageResId = R.string.NDVR_MESSAGE_RECORDING_SERIES_SCHEDULED_EPISODE_SAVED_IN_FULL_TEXT)
                13 -> NotificationModel(
                        1,
                        2,
                        messageResId = R.string.NDVR_MESSAGE_RECORDING_HAS_BEEN_DELETED_TEXT)
                // Codes 15 and 14 differ only in title and message; both attach
                // positiveClickListener to the go-to-recordings button, and it stays null if the
                // caller left it out.
                15 -> NotificationModel(
                        2,
                        1,
                        titleResId = R.string.NDVR_MESSAGE_RECORDING_MAXIMUM_REACHED_TITLE,
                        messageResId = R.string.NDVR_MESSAGE_RECORDING_MAXIMUM_REACHED_TEXT,
                        positiveTextId = R.string.NDVR_MESSAGE_RECORDING_GO_TO_RECORDINGS,
                        positiveClickListener = positiveClickListener,
                        negativeTextId = R.string.NDVR_MESSAGE_RECORDING_CANCEL)
                14 -> NotificationModel(
                        2,
                        1,
                        titleResId = R.string.NDVR_MESSAGE_RECORDING_LIMIT_ALMOST_REACHED_TITLE,
                        messageResId = R.string.NDVR_MESSAGE_RECORDING_FREE_UP_SPACE_TEXT,
                        positiveTextId = R.string.NDVR_MESSAGE_RECORDING_GO_TO_RECORDINGS,
                        positiveClickListener = positiveClickListener,
                        negativeTextId = R.string.NDVR_MESSAGE_RECORDING_CANCEL)
                // Unlike codes 14, 15 and 1601, this case passes no listener for its try-again
                // button.
                1 -> NotificationModel(
                        2,
                        1,
                        titleResId = R.string.NDVR_MESSAGE_RECORDING_ACTION_FAILED_TITLE,
                        messageResId = R.string.NDVR_MESSAGE_RECORDING_ACTION_FAILED_TEXT,
                        positiveTextId = R.string.NDVR_MESSAGE_RECORDING_TRY_AGAIN,
                        negativeTextId = R.string.NDVR_MESSAGE_RECORDING_CANCEL)
                10 -> NotificationModel(
                        1,
                        2,
                        messageResId = R.string.NDVR_MESSAGE_RECORDING_SERIES_SCHEDULED_TEXT)
                12 -> NotificationModel(
                        1,
                        2,
                        messageResId = R.string.NDVR_MESSAGE_RECORDING_SERIES_CANCELLED_EPISODE_SAVED_IN_FULL_TEXT)
                // These six codes have no fixed text resource, so the shown text comes entirely
                // from the message argument.
                2, 3, 5, 6, 7, 8 -> NotificationModel(
                        1,
                        2,
                        message = message)
                11 -> NotificationModel(
                        1,
                        2,
                        messageResId = R.string.NDVR_MESSAGE_RECORDING_HAVE_BEEN_CANCELLED_TEXT)
                else -> NotificationModel(1)
            }
        }

        fun getBlackoutNotificationModel(): NotificationModel =
                NotificationModel(1,
                        1,
                        messageResId = R.string.NDVR_RECORDING_IS_NOT_POSSIBLE_BLACKOUT_TEXT)

        /**
         * getNotificationModel maps no result code to this model, so callers must request it by
         * calling this method.
         */
        @JvmStatic
        fun getSubscriptionExpiredNotificationModel(): NotificationModel =
                NotificationModel(1,
                        1,
                        messageResId = R.string.NO_ENTITLEMENTS_FOR_RECORD_MESSAGE)
    }
}
