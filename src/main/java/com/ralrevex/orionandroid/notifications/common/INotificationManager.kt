package com.ralrevex.orionandroid.notifications.common

import android.app.Activity
import androidx.lifecycle.LifecycleObserver
import com.ralrevex.orionandroid.notifications.NotificationManager
import com.ralrevex.orionandroid.notifications.model.NotificationModel

/**
 * create returns the concrete NotificationManager type rather than the interface, and builds a new
 * instance on every call.
 */
interface INotificationManager : LifecycleObserver {

	fun showNotification(notificationModel: NotificationModel, viewProvider: INotificationViewProvider)

	/**
	 * For example on [Activity.onDestroy] method
	 */
	fun removeInteractiveNotifications()

	companion object Impl {
		//utilize this method to access the NotificationManager implementation for showing notifications.
		fun create(activity: Activity): NotificationManager = NotificationManager(activity)
	}
}
