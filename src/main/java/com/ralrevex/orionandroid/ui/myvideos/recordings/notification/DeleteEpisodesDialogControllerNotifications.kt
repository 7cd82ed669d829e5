/*
 * Shows an in-app confirmation notification before planned series recordings are deleted. The
 * model wires its two buttons: the positive one hands DvrDeleteSelection.DELETE_PLANNED to the
 * selection listener, and the negative one runs the cancel handler. The view is given the same
 * model that is then passed with it to the notification manager.
 */
package com.ralrevex.orionandroid.ui.myvideos.recordings.notification

import android.content.Context
import android.view.View
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.extensions.common.IProcedure
import com.ralrevex.orionandroid.notifications.common.INotificationManager
import com.ralrevex.orionandroid.notifications.model.NotificationModel
import com.ralrevex.orionandroid.notifications.view.NotificationWithActionsView
import com.ralrevex.orionandroid.viewmodel.recording.dvr.DvrDeleteSelection

fun showInteractiveConfirmNotification(context: Context, notificationManager: INotificationManager, selectionListener: IProcedure<DvrDeleteSelection>, cancelHandler: Runnable) {
    val model = NotificationModel(
            viewType = 2,
            iconType = 3,
            titleResId = R.string.NDVR_DELETE_PLANNED_SERIES_TITLE,
            messageResId = R.string.NDVR_DELETE_PLANNED_SERIES_MESSAGE,
            positiveTextId = R.string.DELETE_RECORDINGS_TITLE,
            positiveClickListener = View.OnClickListener { selectionListener.apply(DvrDeleteSelection.DELETE_PLANNED) },
            negativeTextId = R.string.BUTTON_CANCEL,
            negativeClickListener = View.OnClickListener { cancelHandler.run() }
    )
    // apply sets the model on the new view, and let passes that configured view on.
    NotificationWithActionsView(context).apply {
        notificationModel = model
    }.let {
        notificationManager.showNotification(model, it)
    }
}
