/*
 * Shows an error notification with the given title and message through the notification manager.
 * When a pending intent is supplied, the notification also gets a resolve button that sends that
 * intent when tapped. Without a manager, the function does nothing.
 */
package com.ralrevex.orionandroid.externalStreaming.chromecast

import android.app.PendingIntent
import android.content.Context
import android.view.View
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast.ChromeCastUtils
import com.ralrevex.orionandroid.notifications.common.INotificationManager
import com.ralrevex.orionandroid.notifications.model.NotificationModel
import com.ralrevex.orionandroid.notifications.view.NotificationWithActionsView

fun showButtonInitError(context: Context, notificationManager: INotificationManager?, title: String, message: String, pendingIntent: PendingIntent?) {
    // With a null manager the function returns before any model or view is built, so the caller
    // gets no sign that nothing was shown.
    if (notificationManager == null) return
    val notificationModel: NotificationModel
    if (pendingIntent != null) {
        notificationModel = NotificationModel(
                1, 1,
                0, title, 0,
                message, 5000, null, R.string.BUTTON_RESOLVE,
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        try {
                            // The intent is sent only when the user taps the button, not when the
                            // notification appears.
                            pendingIntent.send()
                        } catch (e: PendingIntent.CanceledException) {
                            // a cancelled resolution intent is ignored
                            ChromeCastUtils::class.java.simpleName
                            e.message
                        }

                    }
                })
    } else {
        // Without an intent the model has no button text and no click handler, so the user cannot
        // act on the notification.
        notificationModel = NotificationModel(
                1, 1,
                0, title, 0,
                message, 5000)

    }

    val notificationView = NotificationWithActionsView(context)
    // The view and the manager are given the same model instance.
    notificationView.notificationModel = notificationModel
    notificationManager.showNotification(notificationModel, notificationView)
}
