/*
 * Binds the welcome video row: the preview URL is rendered into the preview view through a crop
 * transformation, and the whole row becomes clickable through the passed listener.
 */
package com.ralrevex.orionandroid.ui.startup.welcome

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ralrevex.horizon.ui.graphics.BitmapRendererView
import com.ralrevex.horizon.ui.graphics.Rendering
import com.ralrevex.orionandroid.R

import kotlinx.android.extensions.LayoutContainer

internal class VideoViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
    fun bindVideo(videoPreviewUrl: String?, onClickListener: View.OnClickListener) {
        containerView.findViewById<BitmapRendererView>(R.id.videoPreview).setRenderedImage(videoPreviewUrl, Rendering.cropTransformation(TRANSFORMATION_PERCENTAGE, TRANSFORMATION_PERCENTAGE))
        containerView.setOnClickListener(onClickListener)
    }

    companion object {
        /**
         * Passed as both arguments of the crop transformation, so both take the same value.
         */
        const val TRANSFORMATION_PERCENTAGE = 0.5f
    }
}
