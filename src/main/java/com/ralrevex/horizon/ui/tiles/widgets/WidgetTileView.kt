/*
 * Implements the basic tile interface for an app widget by writing every change into one
 * RemoteViews object instead of touching live views. All text setters go through setLineText,
 * which hides a line when its text is null or empty. The overloads that take a typeface, replay
 * flag or expand flag drop those extras and forward only the text. Icon, progress and poster calls
 * toggle visibility of fixed view ids. RemoteViews only records these actions; they reach the
 * screen when the object is applied to the widget.
 */
package com.ralrevex.horizon.ui.tiles.widgets

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import com.ralrevex.horizon.ui.R
import com.ralrevex.horizon.ui.graphics.IImageRenderer
import com.ralrevex.horizon.ui.tiles.IPosterViewDelegate
import com.ralrevex.horizon.ui.tiles.basic.IBasicTileView
import com.ralrevex.orionandroid.imageloader.ImageLoader

class WidgetTileView(private val context: Context,
                     private val remoteViews: RemoteViews): IBasicTileView.Impl() {

    /**
     * Text and visibility are set together, so null or empty text collapses the line with GONE
     * instead of leaving a blank gap.
     */
    private fun setLineText(views: RemoteViews, id: Int, text: String?) {
        views.setTextViewText(id, text)
        views.setViewVisibility(id, if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE)
    }

    /**
     * Typeface and expandable are ignored; only the text reaches the widget.
     */
    override fun setFirstLine(firstLine: String?,
                              typeface: Typeface?,
                              expandable: Boolean) = setFirstLine(firstLine)

    override fun setFirstLine(firstLine: String?, typeface: Typeface?) =
            setFirstLine(firstLine)

    override fun setSecondLine(secondLine: String?, typeface: Typeface?) =
            setSecondLine(secondLine)

    /**
     * Contrast text has no place in the widget, so both contrast setters do nothing.
     */
    override fun setSecondLineContrast(contrast: String?) = Unit

    override fun setThirdLine(thirdLine: String?, typeface: Typeface?,
                              withReplay: Boolean) = setThirdLine(thirdLine)

    override fun setThirdLineContrast(contrast: String?) = Unit

    override fun setThirdLineContrast(text: String?, typeface: Typeface?,
                                      withReplay: Boolean) = Unit

    /**
     * Writes no text and always reports one line used.
     */
    override fun setFirstOneOrTwoLines(firstLine: String?,
                                       typeface: Typeface?,
                                       textSize: Float) = 1

    override fun setFirstLine(firstLine: String?) {
        setLineText(remoteViews, R.id.first_line, firstLine)
    }

    override fun setSecondLine(secondLine: String?) {
        setLineText(remoteViews, R.id.second_line, secondLine)
    }

    override fun setThirdLine(thirdLine: String?) {
        setLineText(remoteViews, R.id.third_line, thirdLine)
    }

    /**
     * A null drawable hides the icon slot; otherwise the drawable is rendered to a bitmap, which
     * RemoteViews can carry, and the description is attached for accessibility.
     */
    override fun showIcon(drawable: Drawable?, description: String) {
        if (drawable == null) {
            remoteViews.setViewVisibility(android.R.id.icon, View.GONE)
        } else {
            remoteViews.setViewVisibility(android.R.id.icon, View.VISIBLE)
            remoteViews.setImageViewBitmap(android.R.id.icon, IImageRenderer.Impl.get().getBitmap(context, drawable))
            remoteViews.setContentDescription(android.R.id.icon, description)
        }
    }

    /**
     * Shows the poster container and passes the URI, the poster view id and these RemoteViews to
     * ImageLoader.
     */
    override fun viewPoster(uri: String?, delegate: IPosterViewDelegate) {
        remoteViews.setViewVisibility(R.id.poster_container, View.VISIBLE)
        ImageLoader
                .with(context)
                .url(uri)
                .removeViewId(R.id.poster)
                .into(remoteViews)
    }

    override fun hideIcon() {
        remoteViews.setViewVisibility(android.R.id.icon, View.GONE)
    }

    override fun hideWatchProgress() {
        remoteViews.setViewVisibility(android.R.id.progress, View.GONE)
    }

    override fun hideViewPoster() {
        remoteViews.setViewVisibility(R.id.poster_container, View.GONE)
    }

    /**
     * With a maximum of 100 the percent maps straight onto the bar, so 40 fills 40 percent; false
     * makes the bar determinate.
     */
    override fun setWatchProgress(percent: Int) {
        remoteViews.setViewVisibility(android.R.id.progress, View.VISIBLE)
        remoteViews.setProgressBar(android.R.id.progress, 100, percent, false)
    }

    /**
     * Only hides the three lines and leaves their text in place, unlike clearLines.
     */
    override fun hideLines() {
        remoteViews.setViewVisibility(R.id.first_line, View.GONE)
        remoteViews.setViewVisibility(R.id.second_line, View.GONE)
        remoteViews.setViewVisibility(R.id.third_line, View.GONE)
    }

    override fun hideFirstLine() {
        remoteViews.setViewVisibility(R.id.first_line, View.GONE)
    }

    /**
     * Passing null through setLineText both empties and hides each line.
     */
    override fun clearLines() {
        setLineText(remoteViews, R.id.first_line, null)
        setLineText(remoteViews, R.id.second_line, null)
        setLineText(remoteViews, R.id.third_line, null)
    }
}
