/*
 * Popup menu adapter that lists channels, each row showing a channel logo and title. The base
 * adapter supplies the context and the selection handling. This class inflates
 * item_popup_menu_image rows into ChannelViewHolder and marks the clicked position as selected.
 * The holder caches view lookups by id. Its setItem reads an IChannelUiModel key, loads the logo
 * when one exists or hides the image view otherwise, then sets the title.
 */
package com.ralrevex.horizon.ui.popup.v1.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import com.ralrevex.horizon.ui.R
import com.ralrevex.orionandroid.extensions.gone
import com.ralrevex.orionandroid.extensions.inflate
import com.ralrevex.orionandroid.extensions.visible
import com.ralrevex.orionandroid.imageloader.ImageLoader
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy
import com.ralrevex.orionandroid.model.channel.IChannelUiModel
import com.ralrevex.ui.base.popup.adapters.HznPopupBaseAdapter
import kotlinx.android.extensions.LayoutContainer

class HznChannelsAdapter<Key>(context: Context) : HznPopupBaseAdapter<Key>(context) {

    override fun getViewHolder(parent: ViewGroup, viewType: Int): HznPopupBaseAdapter<Key>.BaseViewHolder<Any> =
            ChannelViewHolder(parent.inflate(R.layout.item_popup_menu_image))

    /**
     * Selection follows the row's adapter position; the key itself is not consulted.
     */
    override fun onItemClicked(key: Key, adapterPosition: Int) {
        setSelected(adapterPosition)
    }


    private inner class ChannelViewHolder(override val containerView: View) : BaseViewHolder<Any>(containerView), LayoutContainer {

        /**
         * Per-holder cache, so each id is searched in the container view once; an id that resolved
         * to null is searched again on the next call.
         */
        private val viewCache = HashMap<Int, View?>()
        private fun getCachedView(@IdRes id: Int): View? {
            var view = viewCache[id]
            if (view == null) {
                view = containerView.findViewById(id)
                viewCache.put(id, view)
            }
            return view
        }

        /**
         * The key must be an IChannelUiModel, or the cast throws ClassCastException; the row title
         * comes from the model's channelTitle.
         */
        override fun setItem(key: Any, text: String, position: Int) {
            key as IChannelUiModel
            key.channelLogo?.run {
                (getCachedView(R.id.itemPopupMenuImageView) as ImageView).visible()
                // The logo URL is loaded with source-level disk caching and a cross-fade into the
                // same cached image view.
                ImageLoader.with(this@HznChannelsAdapter.context).url(this).diskCacheStrategy(StorageCacheStrategy.SOURCE).crossFade()
                        .into(getCachedView(R.id.itemPopupMenuImageView) as ImageView)
            }
            // Without a logo the image view is set gone rather than left visible from an earlier
            // bind of this holder.
            if (key.channelLogo == null) {
                (getCachedView(R.id.itemPopupMenuImageView) as ImageView).gone()
            }
            (getCachedView(R.id.itemPopupMenuTitleTextView) as TextView).text = key.channelTitle
        }
    }
}
