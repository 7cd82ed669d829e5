/*
 * Contract for removing a shown notification view, which may be null.
 */
package com.ralrevex.orionandroid.notifications.common

import android.view.View

interface IRemoveCallback {
	fun removeNotification(item: View?)
}
