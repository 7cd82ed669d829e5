/*
 * A catalog tile view whose public methods show, hide and fill its child views: the provider logo,
 * the poster image, a title line, a message over the poster with a gradient behind it, and a watch
 * progress bar. The poster message and its gradient are shown only by setPosterMessage. Both a
 * failed poster load and showFallback hide them, so the outcome depends on which of these calls
 * runs last.
 */
package com.ralrevex.orionandroid.replaytvservice.presentation.view.tile

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.content.res.AppCompatResources
import com.ralrevex.horizon.ui.base.InflateConstraintLayout
import com.ralrevex.orionandroid.extensions.gone
import com.ralrevex.orionandroid.extensions.visible
import com.ralrevex.orionandroid.imageloader.ImageLoader
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy
import com.ralrevex.orionandroid.replaytvservice.R
import kotlinx.android.synthetic.main.view_replay_tv_catalog_tile.view.*

class ReplayTvCatalogTileView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : InflateConstraintLayout(context, attrs, defStyleAttr) {

    @LayoutRes
    override fun getViewLayout(): Int =
        R.layout.view_replay_tv_catalog_tile

    // Nothing is set up after inflation, and attrs are not read here.
    override fun onCreateView(context: Context, attrs: AttributeSet?) {

    }

    // The logo view is made visible before it gets the URL and name, which are passed on as they
    // are, nulls included.
    fun showProvider(providerLogoUrl: String?, providerName: String?) {
        logoImageView.visible()
        logoImageView.showProvider(providerLogoUrl, providerName)
    }

    fun hideProvider() {
        logoImageView.gone()
    }

    // The poster is loaded from posterUrl. If the load fails, the error drawable is shown and the
    // gradient and poster text are hidden, which undoes an earlier setPosterMessage.
    fun showPoster(posterUrl: String?) {
        ImageLoader.with(context)
            .url(posterUrl)
            .diskCacheStrategy(StorageCacheStrategy.SOURCE)
            .crossFade()
            .errorDrawable(AppCompatResources.getDrawable(poster.context, R.drawable.ic_fallback_replay_tv_error))
            .errorListener {
                gradientView.gone()
                posterTextLine.gone()
            }
            .into(poster)
    }

    // The overlay is hidden here as well, so setPosterMessage must be called afterwards for any
    // text to show over the fallback image.
    fun showFallback(@DrawableRes drawableId: Int) {
        gradientView.gone()
        posterTextLine.gone()
        poster.setImageDrawable(AppCompatResources.getDrawable(poster.context, drawableId))
    }

    // A null title leaves the text, icon and description unchanged. The icon defaults to 0.
    fun setTitle(title: String?, icon: Int = 0) {
        title?.let {
            titleTextLine.setText(title)
            titleTextLine.setIcon(icon)
            titleTextLine.contentDescription = title
        }
    }

    // A null message changes nothing, so any earlier message stays on screen.
    fun setPosterMessage(message: String?) {
        message?.let {
            gradientView.visible()
            posterTextLine.visible()
            posterTextLine.text = message
            posterTextLine.contentDescription = message
        }
    }

    // Only positive values show the bar. For example, 40 shows it at 40, while 0 or -5 hides it.
    fun setProgress(percent: Int) {
        if (percent > 0) {
            watchProgress.visible()
            watchProgress.setProgress(percent)
        } else {
            watchProgress.gone()
        }
    }
}
