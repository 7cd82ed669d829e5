/*
 * Turns each Video into a list row: createViewHolder builds a Holder, and bind fills its title,
 * thumbnail, source subtitle and duration. Taps on the row or on its menu button go to the two
 * callbacks given to the controller, always with the video last bound to that holder.
 */
package com.ralrevex.m4w.titlecard.presentation.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import com.ralrevex.m4w.core.models.Video
import com.ralrevex.m4w.titlecard.R
import com.ralrevex.m4w.ui.utils.TimeUtil
import com.ralrevex.m4w.ui.view.popup.IMenuClickListener
import com.ralrevex.orionandroid.extensions.util.StringUtil
import com.ralrevex.orionandroid.imageloader.ImageLoader
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy
import kotlinx.android.extensions.LayoutContainer
import ru.surfstudio.android.easyadapter.controller.BindableItemController
import ru.surfstudio.android.easyadapter.holder.BindableViewHolder
import java.util.concurrent.TimeUnit

internal class ChannelVideosController(val onVideoClick: (Video) -> Unit,
                                       val menuClickListener: IMenuClickListener)
    : BindableItemController<Video, ChannelVideosController.Holder>() {

    override fun createViewHolder(parent: ViewGroup) = Holder(parent)

    /**
     * The row id is the video's hashCode as a string, so two videos with equal hash codes get the
     * same id.
     */
    override fun getItemId(firstData: Video) = firstData.hashCode().toString()

    inner class Holder(parent: ViewGroup) :
            BindableViewHolder<Video>(parent, R.layout.m4w_adapet_item_channel_videos),
            LayoutContainer {

        override val containerView: View?
            get() = itemView

        // Set by bind and read by the click listeners; a click before the first bind would throw,
        // because this lateinit field would still be unset.
        lateinit var video: Video

        init {
            // Listeners are set once per holder and read video at tap time, so a reused row
            // reports the video it now shows; the menu callback gets false, that video and the
            // tapped button.
            itemView.findViewById<AppCompatImageButton>(R.id.videoMenuButton).setOnClickListener { view ->
                menuClickListener.onVideoClickItem(false, video, view)
            }
            itemView.setOnClickListener { onVideoClick.invoke(video) }
        }

        override fun bind(videoModel: Video) {
            video = videoModel
            itemView.findViewById<TextView>(R.id.title).text = videoModel.title
            ImageLoader.with(itemView.context)
                    .url(video.imageUrl)
                    .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                    .crossFade()
                    .errorDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.m4w_video_placeholder))
                    .into(itemView.findViewById<ImageView>(R.id.logo))

            val source = videoModel.source
            // The subtitle is cleared rather than left alone, so a reused row does not keep the
            // previous video's source.
            if (!StringUtil.isEmpty(source)) {
                itemView.findViewById<TextView>(R.id.subtitle).text = source
            } else {
                itemView.findViewById<TextView>(R.id.subtitle).text = ""
            }
            // Duration is in seconds and must not be null here; a value of 90 becomes 90000 ms
            // before it is formatted.
            itemView.findViewById<TextView>(R.id.duration).text = TimeUtil.formatTimeInMillis(TimeUnit.SECONDS.toMillis(videoModel.duration!!.toLong()))
        }
    }
}
