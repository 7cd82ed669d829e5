/*
 * Frame view that renders a NotificationModel as an icon or progress spinner, an optional title
 * and a message, and acts as its own INotificationViewProvider with no buttons.
 * setNotificationModel resolves the text from the model, then calls setMessage, setTitle and
 * setIconWithType in that order. The shared hasTitle flag lets setMessage choose its style from
 * whether a title was set earlier. Subclasses swap the layout and can restyle after calling super.
 */
package com.ralrevex.orionandroid.notifications.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.TextViewCompat
import com.ralrevex.orionandroid.extensions.gone
import com.ralrevex.orionandroid.extensions.getColorCompat
import com.ralrevex.orionandroid.extensions.visible
import com.ralrevex.orionandroid.notifications.R
import com.ralrevex.orionandroid.notifications.common.INotificationViewProvider
import com.ralrevex.orionandroid.notifications.model.NotificationModel
import com.ralrevex.ui.base.InflateFrameLayout

open class NotificationFeedbackView @JvmOverloads constructor(
		context: Context?,
		attrs: AttributeSet? = null,
		defStyleAttr: Int = 0) :
		InflateFrameLayout(context, attrs, defStyleAttr),
		INotificationViewProvider {

	/**
	 * Only setTitle sets this to true, and nothing clears it, so it reflects any title ever shown
	 * on this instance.
	 */
	private var hasTitle: Boolean = false

	override fun getViewLayout(): Int = R.layout.view_notification_feedback

	override fun onCreateView(context: Context, attrs: AttributeSet?) {
		// SRC_IN keeps the spinner's shape but paints it in the given color.
		val drawable = findViewById<ProgressBar>(R.id.notificationProgressView).indeterminateDrawable
		drawable.setColorFilter(context.getColorCompat(R.color.Dawn), PorterDuff.Mode.SRC_IN)
	}

	override fun providePositiveButton(): View? = null

	override fun provideNegativeButton(): View? = null

	override fun getNotificationView(): View = this

	/**
	 * Resets to the plain icon with the poster hidden; zero, negative or unlisted types leave that
	 * icon showing whatever image it already had.
	 */
	open fun setIconWithType(iconType: Int) {
		findViewById<AppCompatImageView>(R.id.notificationIconImageView).visible()
		findViewById<AppCompatImageView>(R.id.notificationPosterImageView).gone()

		if (iconType > 0) {
			when (iconType) {
				// error
				1 ->
					findViewById<AppCompatImageView>(R.id.notificationIconImageView).setImageResource(R.drawable.ic_general_alert)

				// success
				2 ->
					findViewById<AppCompatImageView>(R.id.notificationIconImageView).setImageResource(R.drawable.ic_general_select)

				// informative
				3 ->
					findViewById<AppCompatImageView>(R.id.notificationIconImageView).setImageResource(R.drawable.ic_information)

				// progress
				4 -> {
					findViewById<AppCompatImageView>(R.id.notificationIconImageView).gone()
					findViewById<ProgressBar>(R.id.notificationProgressView).visible()
				}
				// complete
				5 -> {
					findViewById<AppCompatImageView>(R.id.notificationIconImageView).gone()
					findViewById<ProgressBar>(R.id.notificationProgressView).gone()
				}
			}
		}
	}

	fun setMessage(message: CharSequence?) {
		// Null or empty input leaves the message view exactly as it was.
		if (!message.isNullOrEmpty()) {
			val messageTextView = findViewById<TextView>(R.id.notificationMessageTextView)
			// setNotificationModel calls this before setTitle, so here a new title is not yet
			// known; a title set afterwards restyles the message again.
			if(!hasTitle){
				messageTextView.maxLines = 4
				TextViewCompat.setTextAppearance(messageTextView, R.style.TextAppearance_TimeIndicator_Night)
			}
			messageTextView.text = message
			messageTextView.contentDescription = message
			messageTextView.visible()
		}
	}

	fun setTitle(title: CharSequence?) {
		if (!title.isNullOrEmpty()) {
			hasTitle = true
			val titleTextView = findViewById<TextView>(R.id.notificationTitleTextView)
			TextViewCompat.setTextAppearance(titleTextView, R.style.TextAppearance_TextLink_Darkness)
			titleTextView.text = title
			titleTextView.visible()
			// The message view is restyled even if setMessage has not filled it.
			TextViewCompat.setTextAppearance(findViewById<TextView>(R.id.notificationMessageTextView),
					R.style.TextAppearance_TimeIndicator_Twilight)
		}
	}

	/**
	 * The property form that Kotlin callers assign; it shows the model through setNotificationModel.
	 */
	var notificationModel: NotificationModel? = null
		/**
		 * A distinct JVM name stops this setter from clashing with
		 * setNotificationModel(NotificationModel), which has the same JVM signature; assigning
		 * null only clears the field.
		 */
		@JvmName("assignNotificationModel")
		set(value) {
			field = value
			value?.let { setNotificationModel(it) }
		}

	open fun setNotificationModel(model: NotificationModel) {
		val resources = resources

		// An empty string is passed when neither text nor resource id is set, and setMessage
		// ignores it.
		setMessage(model.message ?:
		if (model.messageResId != 0) resources.getString(model.messageResId) else "")

		setTitle(model.title ?:
		if (model.titleResId != 0) resources.getString(model.titleResId) else "")

		setIconWithType(model.iconType)
	}

	companion object
}
