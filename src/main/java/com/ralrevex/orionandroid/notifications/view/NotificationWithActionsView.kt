/*
 * Fills a notification view that can show a title, a message, an icon or poster, and up to two
 * action buttons from a NotificationModel. setNotificationModel sets the text, the icon and the
 * poster, in that order, and then the buttons. A button whose text id is 0 is hidden. The icon
 * tints the image area's background, and a poster resets it to transparent. The button setters
 * return the view, so calls can be chained.
 */
package com.ralrevex.orionandroid.notifications.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.annotation.StringRes
import com.ralrevex.orionandroid.extensions.getColorCompat
import com.ralrevex.orionandroid.extensions.gone
import com.ralrevex.orionandroid.extensions.visible
import com.ralrevex.orionandroid.imageloader.ImageLoader
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy
import com.ralrevex.orionandroid.notifications.R
import com.ralrevex.orionandroid.notifications.model.NotificationModel
import kotlinx.android.synthetic.main.view_notification_with_actions.view.*

class NotificationWithActionsView @JvmOverloads constructor(context: Context,
                                                            attrs: AttributeSet? = null,
                                                            defStyleAttr: Int = 0) :
        NotificationFeedbackView(context, attrs, defStyleAttr) {

    override fun getViewLayout() = R.layout.view_notification_with_actions
    override fun getNotificationView(): View = this
    // These hand the layout's buttons to NotificationFeedbackView.
    override fun providePositiveButton(): View? = notificationPositiveButton
    override fun provideNegativeButton(): View? = notificationNegativeButton

    override fun setIconWithType(iconType: Int) {
        super.setIconWithType(iconType)
        // After the base icon is set, the image area behind it gets the GloomOpacity30 background.
        notificationImageRootView.setBackgroundColor(context.getColorCompat(R.color.GloomOpacity30))
    }

    override fun setNotificationModel(model: NotificationModel) {
        setMessage(model.message ?: if (model.messageResId != 0)
            resources.getString(model.messageResId)
        else
            "")
        setTitle(model.title ?: if (model.titleResId != 0)
            resources.getString(model.titleResId)
        else
            "")
        setIconWithType(model.iconType)
        // The poster must come after the icon: setPoster clears the tint that setIconWithType
        // applies, so the reverse order would leave the tint behind the poster.
        setPoster(model.posterUrl)
        setPositiveButton(
            model.positiveTextId,
            model.positiveClickListener)
        setNegativeButton(
            model.negativeTextId,
            model.negativeClickListener)
    }

    fun setPositiveButton(@StringRes positiveTextId: Int,
                          positiveClickListener: OnClickListener?): NotificationWithActionsView {
        // A text id of 0 means the model has no positive action, so the button is hidden instead
        // of showing empty text.
        if (positiveTextId != 0) {
            notificationPositiveButton.setText(positiveTextId)
            notificationPositiveButton.visible()
            // A null listener leaves any listener set earlier on this button in place.
            positiveClickListener?.let { notificationPositiveButton.setOnClickListener(it) }
        } else {
            notificationPositiveButton.gone()
        }
        return this
    }

    fun setNegativeButton(@StringRes negativeTextId: Int,
                          negativeClickListener: OnClickListener?): NotificationWithActionsView {
        // Same rule as the positive button: an id of 0 hides the button, and a null listener keeps
        // the earlier one.
        if (negativeTextId != 0) {
            notificationNegativeButton.setText(negativeTextId)
            notificationNegativeButton.visible()
            negativeClickListener?.let { notificationNegativeButton.setOnClickListener(it) }
        } else {
            notificationNegativeButton.gone()
        }
        return this
    }

    fun setPoster(posterUrl: String?) {
        // A null or empty URL keeps the icon and its tinted background.
        if (posterUrl.isNullOrEmpty().not()) {
            notificationIconImageView.gone()
            notificationPosterImageView.visible()

            ImageLoader.with(context)
                .url(posterUrl)
                .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                .crossFade()
                .into(notificationPosterImageView)
            // The background goes transparent so the tint from setIconWithType does not show
            // around the poster.
            notificationImageRootView.setBackgroundColor(Color.TRANSPARENT)
        }
    }
}
