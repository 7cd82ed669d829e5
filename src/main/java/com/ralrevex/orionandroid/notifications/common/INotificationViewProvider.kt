package com.ralrevex.orionandroid.notifications.common

import android.view.View

/**
 * Implement that interface for setup *onClick* actions for your button, click on what
 * should remove notification
 */
interface INotificationViewProvider {
	/**
	 * Button view for the positive click action, if any.
	 */
	fun providePositiveButton(): View?
	/**
	 * Button view for the negative click action, if any.
	 */
	fun provideNegativeButton(): View?

	/**
	 * Must be always not-null
	 */
	fun getNotificationView(): View
}
