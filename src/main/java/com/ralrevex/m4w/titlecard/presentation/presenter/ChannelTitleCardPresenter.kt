/*
 * Loads a channel title card: loadChannel fetches the channel and loadVideos fetches its videos
 * one page at a time, both through viewModelFactory, writing into the shared screenModel and
 * rendering the view again. loadChannel sets itemId, which loadVideos puts into the path
 * channels/<id>/videos, so loadChannel has to run first. Each page's pageOffset is saved and sent
 * with the next request, which makes that response an append. Channel errors are dropped, while
 * video errors and empty pages stop pagination and tell the view.
 */
package com.ralrevex.m4w.titlecard.presentation.presenter

import com.ralrevex.m4w.core.images.ImageSizeMapping
import com.ralrevex.m4w.core.models.Channel
import com.ralrevex.m4w.core.models.IVideosModel
import com.ralrevex.m4w.core.models.TitleCardModel
import com.ralrevex.m4w.core.models.Videos
import com.ralrevex.m4w.core.viewmodel.base.IUpdate
import com.ralrevex.m4w.coredi.utils.IFavoritesManager
import com.ralrevex.m4w.coredi.utils.IRouter
import com.ralrevex.orionandroid.extensions.util.StringUtil

internal class ChannelTitleCardPresenter(router: IRouter,
                                         favoritesManager: IFavoritesManager)
    : TitleCardPresenter(router, favoritesManager) {

    override fun loadChannel(titleCardModel: TitleCardModel) {
        itemId = titleCardModel.itemId
        viewModelFactory.getChannelById(itemId, hashMapOf("channel_image" to ImageSizeMapping.TITLECARD_CHANNEL.size))
                .enqueue(object : IUpdate<Channel> {
                    override fun onError(exception: Exception) {
                        // ignore
                    }

                    // A null channel leaves the screen as it was; otherwise the favorite flag is
                    // taken from favoritesManager before rendering.
                    override fun onResult(channel: Channel?) {
                        channel?.let {
                            val channelId = channel.channelId
                            channel.isFavorite = favoritesManager.hasFavoriteChannel(channelId)
                            screenModel.channel = channel
                            view?.render(screenModel)
                        }
                    }
                })
    }

    override fun loadVideos() {
        isLoadingProgress = true

        val options = hashMapOf<String, String>("channel_image" to ImageSizeMapping.CHANNEL_FOR_VIDEOS.size,
                "video_image" to ImageSizeMapping.VIDEO.size,
                "page_size" to "24")
        // pageOffset is null on the first call, so no page_offset is sent and the first page is
        // requested.
        pageOffset?.let {
            options["page_offset"] = it
        }
        requestOptions = options
        viewModelFactory.getVideosPagination(StringUtil.format("channels/%s/videos", itemId), options)
                .enqueue(object : IUpdate<Videos> {
                    override fun onError(pException: Exception) {
                        handleVideos(null, pException)
                    }

                    override fun onResult(pModel: Videos) {
                        handleVideos(pModel, null)
                    }

                    // Both callbacks end here; isLoadingProgress is cleared first, and an
                    // exception takes precedence over any model.
                    private fun handleVideos(model: IVideosModel?, e: Exception?) {
                        isLoadingProgress = false
                        if (e != null) {
                            unbindPagination()
                            view?.onLoadVideosError(e)
                        } else {
                            // A null model, a null list and an empty list are treated alike:
                            // pagination stops and the view gets onLoadVideosEmpty.
                            if (model == null || model.videos == null || model.videos.isEmpty()) {
                                unbindPagination()
                                view?.onLoadVideosEmpty()
                            } else {
                                // The offset is saved for the next call, and a later page is
                                // appended to the list.
                                pageOffset = model.page.pageOffset
                                // The check uses this request's own options: a first call with no
                                // offset replaces the list with up to 24 videos, and a later call
                                // with an offset appends, so 24 + 24 gives 48.
                                screenModel.videos = if (options.containsKey("page_offset")) {
                                    screenModel.videos + model.videos
                                } else {
                                    model.videos
                                }
                                view?.render(screenModel)
                            }


                        }
                    }
                })
    }
}
