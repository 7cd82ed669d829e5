/*
 * Puts an optional video item ahead of the welcome features. When both video URLs are non-empty,
 * position 0 is the video row and each feature moves down one; otherwise it behaves like
 * FeatureAdapter. Clicking the video row passes both URLs to the listener.
 */
package com.ralrevex.orionandroid.ui.startup.welcome

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.ui.startup.welcome.model.WelcomeFeatureModel

internal class PhoneFeatureAdapter(private val videoUrl: String?,
                                   private val videoPreviewUrl: String?,
                                   private val listener: IOnVideoClickListener,
                                   features: List<WelcomeFeatureModel>) : FeatureAdapter(features) {

    /**
     * One null or empty URL drops the video, e.g. a video URL with no preview gives 0.
     */
    private val videoItemCount = if (videoUrl.isNullOrEmpty() || videoPreviewUrl.isNullOrEmpty()) 0 else 1
    /**
     * Created once and reused by each bind of the video row.
     */
    private val videoClickListener = View.OnClickListener { listener.onVideoClick(videoUrl, videoPreviewUrl) }
    override fun getItemCount() = super.getItemCount() + videoItemCount

    // View type 0 is the leading video item, 1 a feature item
    override fun getItemViewType(position: Int) = if (videoItemCount == 0 || position != 0) 1 else 0
    override fun onBindViewHolder(rvHolder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 1) {
            // Shift back to the feature index: with a video, position 3 binds feature 2.
            super.onBindViewHolder(rvHolder, position - videoItemCount)
        } else {
            (rvHolder as VideoViewHolder).bindVideo(videoPreviewUrl, videoClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            if (viewType == 1) {
                super.onCreateViewHolder(parent, viewType)
            } else {
                with(VideoViewHolder) {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_welcome_video_item, parent, false)

                    VideoViewHolder(view)
                }
            }

    companion object

    interface IOnVideoClickListener {
        fun onVideoClick(videoUrl: String?, videoPreviewUrl: String?)

    }
}
