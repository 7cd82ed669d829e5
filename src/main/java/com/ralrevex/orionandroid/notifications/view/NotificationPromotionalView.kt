/*
 * Fills a promotional notification view from a NotificationModel: the title and message each use
 * the literal string first, then the resource id, then an empty string. The icon is set from the
 * model's type, and then a non-empty poster URL swaps the icon for a poster image. The layout and
 * the root view come from the overrides that NotificationFeedbackView asks for.
 */
package com.ralrevex.orionandroid.notifications.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ralrevex.orionandroid.extensions.gone
import com.ralrevex.orionandroid.extensions.visible
import com.ralrevex.orionandroid.imageloader.ImageLoader
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy
import com.ralrevex.orionandroid.notifications.R
import com.ralrevex.orionandroid.notifications.model.NotificationModel
import kotlinx.android.synthetic.main.view_notification_promotional.view.*

class NotificationPromotionalView @JvmOverloads constructor(context: Context,
                                                            attrs: AttributeSet? = null,
                                                            defStyleAttr: Int = 0) :
        NotificationFeedbackView(context, attrs, defStyleAttr) {

    override fun getViewLayout() = R.layout.view_notification_promotional
    override fun getNotificationView(): View = this

    override fun setNotificationModel(model: NotificationModel) {
        // A message id of 0 counts as no resource, so a model with neither a message nor an id
        // shows "".
        setMessage(model.message ?: if (model.messageResId != 0)
            resources.getString(model.messageResId)
        else
            "")
        setTitle(model.title ?: if (model.titleResId != 0)
            resources.getString(model.titleResId)
        else
            "")
        setIconWithType(model.iconType)
        // This runs after the icon is set, so a non-empty URL leaves the poster shown in place of
        // the icon.
        setPoster(model.posterUrl)
    }

    fun setPoster(posterUrl: String?) {
        // A null or empty URL changes nothing, so the icon and poster keep whatever visibility
        // they already had.
        if (posterUrl.isNullOrEmpty().not()) {
            notificationIconImageView.gone()
            notificationPosterImageView.visible()

            // The poster is loaded with the source disk-cache strategy and a cross-fade.
            ImageLoader.with(context)
                .url(posterUrl)
                .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                .crossFade()
                .into(notificationPosterImageView)
        }
    }
}
