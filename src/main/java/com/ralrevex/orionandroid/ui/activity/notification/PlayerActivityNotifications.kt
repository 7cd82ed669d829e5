/*
 * Shows player-screen notifications: a parental guidance notice built from a
 * ParentalRatingDescription, and a plain text feedback message. Each method builds a
 * NotificationModel and binds it to a view created for the activity. It then hands both to the
 * activity's notificationManager().
 */
package com.ralrevex.orionandroid.ui.activity.notification

import androidx.appcompat.app.AppCompatActivity

import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.notifications.notificationManager
import com.ralrevex.orionandroid.notifications.model.NotificationModel
import com.ralrevex.orionandroid.notifications.view.NotificationFeedbackView
import com.ralrevex.orionandroid.notifications.view.NotificationGuidanceView
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.ParentalRatingDescription

import kotlin.jvm.JvmStatic

class PlayerActivityNotifications {
    companion object {
        @JvmStatic
        fun showGuidanceNotification(activity: AppCompatActivity, parentalRatingDescription: ParentalRatingDescription) {
            val descriptionMessage = parentalRatingDescription.descriptionMessage
            // The age rating is carried into the model's ageRating argument, next to the
            // description text shown as the message.
            val iconVawId = parentalRatingDescription.ageRating

            // The duration is computed from the description's character count by
            // getDurationDependingMessageSize. The other helpers use a fixed duration or the
            // default instead.
            val useNotificationModel = NotificationModel(1, 5,
                    titleResId = R.string.UK_PG_GUIDANCE_HEADER,
                    message = descriptionMessage,
                    duration = NotificationModel.getDurationDependingMessageSize(descriptionMessage.length),
                    ageRating = iconVawId)
            val contentView = NotificationGuidanceView(activity)
            contentView.setNotificationModel(useNotificationModel)

            activity.notificationManager().showNotification(useNotificationModel, contentView)
        }

        @JvmStatic
        fun showNotification(activity: AppCompatActivity, message: String) {
            // Builds the same model and view as the player warnings in the other notification
            // helpers, with the message string as the only content.
            val useNotificationModel = NotificationModel(1, 3, message = message)
            val contentView = NotificationFeedbackView(activity)
            contentView.setNotificationModel(useNotificationModel)
            activity.notificationManager().showNotification(useNotificationModel, contentView)
        }
    }
}
