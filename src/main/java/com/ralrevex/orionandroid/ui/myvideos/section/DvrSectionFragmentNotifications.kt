/*
 * Shows a feedback notification with the generic saved-content error message. It uses the
 * notification manager obtained from the activity through the imported notificationManager
 * extension, and the view and the manager receive the same model.
 */
package com.ralrevex.orionandroid.ui.myvideos.section

import androidx.fragment.app.FragmentActivity
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.notifications.notificationManager
import com.ralrevex.orionandroid.notifications.model.NotificationModel
import com.ralrevex.orionandroid.notifications.view.NotificationFeedbackView

fun showDvrErrorToast(activity: FragmentActivity) {
    val model = NotificationModel(
            viewType = 1,
            iconType = 1,
            messageResId = R.string.SAVED_CONTENT_GENERIC_ERROR_MESSAGE
    )
    val feedbackView = NotificationFeedbackView(activity).apply { notificationModel = model }

    activity.notificationManager().showNotification(model, feedbackView)
}
