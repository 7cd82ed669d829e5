/*
 * Gives an activity its notification manager by asking the activity itself, which must implement
 * INotificationManagerSupport; any other activity makes the call throw a plain Exception.
 */
@file:JvmName("NotificationExtension")

package com.ralrevex.orionandroid.notifications

import androidx.core.app.ComponentActivity
import com.ralrevex.orionandroid.notifications.common.INotificationManager
import com.ralrevex.orionandroid.notifications.common.INotificationManagerSupport

fun <T : ComponentActivity> T.notificationManager(): INotificationManager {
    if (this is INotificationManagerSupport) {
        return getNotificationManager()
    }
    throw Exception("Please extend your activity from BaseActivity or use INotificationManagerSupport with LifecycleObserver")
}
