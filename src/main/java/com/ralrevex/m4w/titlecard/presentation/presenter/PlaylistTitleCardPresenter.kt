/*
 * Fills a playlist title card: the header is built locally from the TitleCardModel, with favorite
 * and share turned off, and rendered at once without any request. loadVideos pages through
 * playlists/<id>/videos the same way as for channels, saving each pageOffset for the next call and
 * appending later pages to screenModel.videos. Unlike the channel version, an empty page only
 * stops pagination and does not call the view.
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

internal class PlaylistTitleCardPresenter(router: IRouter,
                                          favoritesManager: IFavoritesManager)
    : TitleCardPresenter(router, favoritesManager) {
    override fun loadChannel(titleCardModel: TitleCardModel) {
        itemId = titleCardModel.itemId
        // The playlist id is used as channelId, since the header reuses the Channel model.
        screenModel.channel = Channel().apply {
            channelId = titleCardModel.itemId
            title = titleCardModel.title
            description = titleCardModel.description
            imageUrl = titleCardModel.imageUrl
            isShowFavorite = false
            isShowShare = false
        }

        view?.render(screenModel)
    }

    override fun loadVideos() {
        isLoadingProgress = true

        val options = hashMapOf<String, String>("channel_image" to ImageSizeMapping.CHANNEL_FOR_VIDEOS.size,
                "video_image" to ImageSizeMapping.VIDEO.size,
                "page_size" to "24")
        // No offset on the first call means the first page; after that the saved offset is sent.
        pageOffset?.let {
            options["page_offset"] = it
        }
        requestOptions = options

        viewModelFactory.getVideosPagination(StringUtil.format(URL_VIDEOS_BY_PLAYLIST, itemId), options)
                .enqueue(object : IUpdate<Videos> {
                    override fun onError(pException: Exception) {
                        handleVideos(null, pException)
                    }

                    override fun onResult(pModel: Videos) {
                        handleVideos(pModel, null)
                    }

                    private fun handleVideos(model: IVideosModel?, e: Exception?) {
                        isLoadingProgress = false
                        if (e != null) {
                            unbindPagination()
                            view?.onLoadVideosError(e)
                        } else if (model == null || model.videos == null || model.videos.isEmpty()) {
                            unbindPagination()
                        } else {
                            // The offset is kept for the next page, and a later page is appended to
                            // the list.
                            pageOffset = model.page.pageOffset
                            // orEmpty guards the append; with an offset, a page of 24 added to 24
                            // already shown gives 48.
                            screenModel.videos = if (options.containsKey("page_offset")) {
                                screenModel.videos.orEmpty() + model.videos
                            } else {
                                model.videos
                            }
                            view?.render(screenModel)
                        }
                    }
                })
    }

    companion object {
        /**
         * The %s is filled with itemId by StringUtil.format.
         */
        const val URL_VIDEOS_BY_PLAYLIST = "playlists/%s/videos"
    }
}
