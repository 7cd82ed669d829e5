/*
 * Builds a feedback notification with an error icon whose message is the error type's string
 * resource; each call creates a new model.
 */
package com.ralrevex.orionandroid.ui.settings.recordings

import com.ralrevex.orionandroid.notifications.model.IconType
import com.ralrevex.orionandroid.notifications.model.NotificationModel
import com.ralrevex.orionandroid.notifications.model.NotificationType

/**
 * The feedback notification shown for a recordings settings error.
 */
object RecordingNotificationSimpleModel {

    /**
     * JvmStatic lets Java callers call instance directly on the object, without going through
     * INSTANCE.
     */
    @JvmStatic
    fun instance(errorType: RecordingErrorType): NotificationModel =
        NotificationModel(
            viewType = NotificationType.FEEDBACK,
            iconType = IconType.ERROR,
            messageResId = errorType.messageResId
        )
}
