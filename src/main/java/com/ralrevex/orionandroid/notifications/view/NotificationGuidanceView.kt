/*
 * Guidance variant of the feedback view that handles the model the same way but uses its own
 * layout, adds an age-rating text and applies different text colors.
 */
package com.ralrevex.orionandroid.notifications.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.ralrevex.orionandroid.extensions.getColorCompat
import com.ralrevex.orionandroid.notifications.R
import com.ralrevex.orionandroid.notifications.model.NotificationModel

class NotificationGuidanceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
		NotificationFeedbackView(context, attrs, defStyleAttr) {

	override fun getViewLayout(): Int = R.layout.view_notification_guidance

	override fun getNotificationView(): View = this

	override fun setNotificationModel(model: NotificationModel) {

		// Super runs first so the colors and line settings below override what setMessage and
		// setTitle applied.
		super.setNotificationModel(model)

		model.ageRating?.let {
			// A null or empty rating leaves the age text as it was.
			if (!it.isEmpty()) {
				val ageTextView = findViewById<TextView>(R.id.parentalDescriptionAgeText)
				ageTextView.text = it
				ageTextView.contentDescription = it
			}
		}

		findViewById<TextView>(R.id.notificationTitleTextView)
				.setTextColor(context.getColorCompat(R.color.Moonlight))

		findViewById<TextView>(R.id.notificationMessageTextView).apply {
			setTextColor(context.getColorCompat(R.color.Gloom))
			// Removes the four-line cap and ellipsizing so long guidance messages show in full.
			maxLines = Integer.MAX_VALUE
			ellipsize = null
		}
	}
}
