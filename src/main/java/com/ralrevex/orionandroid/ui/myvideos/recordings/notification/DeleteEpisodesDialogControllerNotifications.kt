package com.ralrevex.orionandroid.ui.myvideos.recordings.notification

import android.content.Context
import android.view.View
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.extensions.common.IProcedure
import com.ralrevex.orionandroid.notifications.common.INotificationManager
import com.ralrevex.orionandroid.notifications.model.NotificationModel
import com.ralrevex.orionandroid.notifications.view.NotificationWithActionsView
import com.ralrevex.orionandroid.viewmodel.recording.dvr.DvrDeleteSelection

/**
 * Asks whether to delete the series' planned recordings. Delete passes DELETE_PLANNED to
 * selectionListener and Cancel runs cancelHandler. Neither handler is called if the notification
 * is simply left alone.
 */
fun showInteractiveConfirmNotification(context: Context, notificationManager: INotificationManager, selectionListener: IProcedure<DvrDeleteSelection>, cancelHandler: Runnable) {
    val model = NotificationModel(
            notificationSize = 2,
            notificationLifetime = 3,
            titleId = R.string.NDVR_DELETE_PLANNED_SERIES_TITLE,
            textId = R.string.NDVR_DELETE_PLANNED_SERIES_MESSAGE,
            action1TextId = R.string.DELETE_RECORDINGS_TITLE,
            action1Listener = View.OnClickListener { selectionListener.apply(DvrDeleteSelection.DELETE_PLANNED) },
            action2TextId = R.string.BUTTON_CANCEL,
            action2Listener = View.OnClickListener { cancelHandler.run() }
    )
    // The same model feeds both the view and the manager, so they agree on text, actions and
    // lifetime.
    NotificationWithActionsView(context).apply {
        notificationModel = model
    }.let {
        notificationManager.showNotification(model, it)
    }
}
