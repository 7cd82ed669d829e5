/*
 * Binds a Channel into a header row of an EasyAdapter list: logo, optional genre line, title,
 * description, favorite star, and share and favorite buttons. Each Holder stores the channel it
 * last bound. Its click listeners are set once in init and read that stored channel at click time,
 * so they follow rebinding without being replaced. Share clicks go to IShareUtil, and favorite
 * clicks are handed to the IFavoriteClickListener supplied by the caller.
 */
package com.ralrevex.m4w.titlecard.presentation.adapter

import android.view.View
import android.view.ViewGroup

import com.ralrevex.m4w.core.models.Channel
import com.ralrevex.m4w.core.utils.FeaturesUtil
import com.ralrevex.m4w.coredi.utils.IFavoritesManager
import com.ralrevex.m4w.coredi.utils.IShareUtil
import com.ralrevex.m4w.titlecard.R
import com.ralrevex.orionandroid.extensions.util.StringUtil
import com.ralrevex.orionandroid.imageloader.ImageLoader
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.m4w_adapter_item_header.*

import ru.surfstudio.android.easyadapter.controller.BindableItemController
import ru.surfstudio.android.easyadapter.holder.BindableViewHolder

class ChannelHeaderController(
    private val favoritesManager: IFavoritesManager,
    private val shareUtil: IShareUtil,
    private val favoriteClickListener: IFavoriteClickListener
) : BindableItemController<Channel, ChannelHeaderController.Holder>() {

    override fun createViewHolder(parent: ViewGroup) = Holder(parent)

    /**
     * The adapter identifies items by Channel.hashCode as text, so whatever hashCode covers
     * decides whether a changed channel counts as the same item.
     */
    override fun getItemId(data: Channel) = data.hashCode().toString()

    interface IFavoriteClickListener {
        fun onClick(channel: Channel)
    }

    inner class Holder(parent: ViewGroup) :
        BindableViewHolder<Channel>(parent, R.layout.m4w_adapter_item_header),
        LayoutContainer {

        /**
         * Read by the click listeners. bind must set it before any click, or reading it throws.
         */
        lateinit var channel: Channel

        override fun bind(model: Channel) {
            channel = model
            with(channelPlaceholder) {
                // Hidden on every bind, so a recycled row does not keep showing the previous
                // channel's fallback title. It reappears with the title only if the logo load
                // fails.
                visibility = View.INVISIBLE

                ImageLoader.with(itemView.context)
                    .url(model.imageUrl)
                    .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                    .crossFade()
                    .errorListener {
                        channelPlaceholder.visibility = View.VISIBLE
                        channelPlaceholder.text = model.title
                    }.into(logo)
            }

            // The genre line appears only when the feature is on and the metadata has genres;
            // otherwise it is GONE. The first genre is used: genre "Sport" with subGenre
            // "Football" gives "Sport · Football", and an empty subGenre gives just "Sport".
            if (model.metadataChannel?.genres?.isNotEmpty() == true && FeaturesUtil.isChannelGenresEnabled()) {
                model.metadataChannel!!.genres.firstOrNull()?.let { genre ->

                    val subGenreText = StringBuilder().apply {
                        this.append(genre.genre)

                        if (!StringUtil.isEmpty(genre.subGenre)) {
                            append(" · ")
                            append(genre.subGenre)
                        }
                    }
                    genreTitle.apply {
                        visibility = View.VISIBLE
                        text = subGenreText
                    }
                }
            } else {
                genreTitle.visibility = View.GONE
            }

            channelTitle.text = model.title
            channelDescription.text = model.description

            // The star drawable reflects isFavorite on each bind.
            favoriteIcon.setImageResource(
                if (model.isFavorite)
                    R.drawable.m4w_ic_star_active
                else
                    R.drawable.m4w_ic_star_default
            )

            // Share needs both the global feature flag and the per-channel flag.
            if (FeaturesUtil.isSharingEnabled() && model.isShowShare) {
                shareBtn.visibility = View.VISIBLE
            } else {
                shareBtn.visibility = View.GONE
            }

            // Favorite button visibility depends only on the channel's isShowFavorite, with no
            // feature flag.
            if (model.isShowFavorite) {
                addToFavoriteBtn.visibility = View.VISIBLE
            } else if (!model.isShowFavorite) {
                addToFavoriteBtn.visibility = View.GONE

            }
        }

        /**
         * Points the synthetic view lookups (logo, shareBtn and so on) at this row's itemView, so
         * they find the views of this holder.
         */
        override val containerView: View?
            get() = itemView

        init {
            shareBtn.setOnClickListener {
                shareUtil.shareChannel(channel.channelId, channel.title, channel.imageUrl)
            }
            addToFavoriteBtn.setOnClickListener {
                favoriteClickListener.onClick(channel)
            }
        }
    }

    companion object

}
