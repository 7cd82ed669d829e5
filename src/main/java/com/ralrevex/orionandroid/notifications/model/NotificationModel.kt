/*
 * Immutable description of one notification: its title and message (given directly or by string
 * resource), icon type, button texts and listeners, poster, age rating and display duration. Views
 * read it in setNotificationModel, where a direct string wins over its resource id.
 */
package com.ralrevex.orionandroid.notifications.model

import android.view.View
import androidx.annotation.StringRes
import com.ralrevex.orionandroid.notifications.common.NotificationConstant

data class NotificationModel(
		val viewType: Int,
		val iconType: Int = 0,
		@StringRes val titleResId: Int = 0,
		val title: String? = null,
		@StringRes  val messageResId: Int = 0,
		val message: String? = null,
		val duration: Int = NotificationConstant.REMOVE_DELAY,
		val posterUrl: String? = null,
		@StringRes val positiveTextId: Int = 0,
		val positiveClickListener: View.OnClickListener? = null,
		@StringRes val negativeTextId: Int = 0,
		val negativeClickListener: View.OnClickListener? = null,
		val ageRating: String? = null) {

		companion object {
				/**
				 * Example: length 68 gives 5000, 69 or 127 gives 8000, and 128 gives 12000.
				 */
				fun getDurationDependingMessageSize(length: Int): Int =
						when {
							length < NotificationConstant.SHORT_TEXT_LENGTH -> NotificationConstant.FOR_SHORT_TEXT_LENGTH_DURATION
							length <= NotificationConstant.MEDIUM_TEXT_LENGTH -> NotificationConstant.FOR_MEDIUM_TEXT_LENGTH_DURATION
							else -> NotificationConstant.FOR_LONG_TEXT_LENGTH_DURATION
						}

		}
}
