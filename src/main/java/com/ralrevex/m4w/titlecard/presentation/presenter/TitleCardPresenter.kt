/*
 * Abstract base presenter for a title card screen that shows one channel and its videos, shared by
 * subclasses such as the channel and playlist variants. All state lives here: the view is
 * re-rendered from the shared screenModel, and pageOffset drives Paginate, where a null offset
 * means nothing more to load. Favorite toggles go through favoritesManager. A video click opens
 * the player with a path chosen by subclass. restartLoading resets pagination, clears the model,
 * then asks for the channel and videos again.
 */
package com.ralrevex.m4w.titlecard.presentation.presenter

import com.ralrevex.m4w.core.M4WBaseCore
import com.ralrevex.m4w.core.models.Channel
import com.ralrevex.m4w.core.models.PlayerModel
import com.ralrevex.m4w.core.models.TitleCardModel
import com.ralrevex.m4w.core.models.Video
import com.ralrevex.m4w.core.utils.BundleUtil
import com.ralrevex.m4w.core.viewmodel.IViewModelFactory
import com.ralrevex.m4w.coredi.tools.IUpdate
import com.ralrevex.m4w.coredi.utils.IFavoritesManager
import com.ralrevex.m4w.coredi.utils.IRouter
import com.ralrevex.orionandroid.extensions.util.StringUtil
import com.ralrevex.ui.arch.mvp.BasePresenter
import com.paginate.Paginate

abstract class TitleCardPresenter(private val router: IRouter, protected val favoritesManager: IFavoritesManager)
    : BasePresenter<TitleCardContract.View>(), TitleCardContract.Presenter, Paginate.Callbacks {
    protected val viewModelFactory: IViewModelFactory by lazy {
        M4WBaseCore.getInstance().appModule.viewModelFactory
    }

    protected val screenModel: ScreenModel by lazy {
        ScreenModel()
    }

    /**
     * Read by hasLoadedAllItems: null means no further page. It starts null and onStop clears it,
     * so Paginate sees all items loaded until a page sets a new offset.
     */
    protected var pageOffset: String? = null
    /**
     * Reported to Paginate through isLoading; onLoadMore sets it after starting loadVideos.
     */
    protected var isLoadingProgress: Boolean = false
    protected var itemId = ""
    protected var requestOptions: Map<String, String>? = emptyMap()
    private var paginate: Paginate? = null

    override fun checkFavorite(channel: Channel) {
        val channelId = channel.channelId

        // Toggles the favorite. The model flag changes only in the success callbacks, and if
        // screenModel.channel is null the view is re-rendered unchanged.
        if (favoritesManager.hasFavoriteChannel(channelId)) {
            favoritesManager.removeChannelFromFavoriteWithNotify(BundleUtil.getBundleChannel(channel),
                    object : IUpdate<Boolean> {
                        override fun onResult(result: Boolean?) {
                            screenModel.channel?.isFavorite = false
                            view?.render(screenModel)
                        }

                        override fun onError(exception: Exception) {
                            // failures are not reported
                        }
                    })
        } else {
            favoritesManager.addChannelToFavoriteWithNotify(BundleUtil.getBundleChannel(channel),
                    object : IUpdate<Boolean> {
                        override fun onResult(result: Boolean?) {
                            screenModel.channel?.isFavorite = true
                            view?.render(screenModel)
                        }

                        override fun onError(exception: Exception) {
                            // failures are not reported
                        }
                    })
        }
    }

    override fun hasLoadedAllItems(): Boolean = pageOffset == null

    override fun isLoading(): Boolean = isLoadingProgress

    override fun onLoadMore() {
        loadVideos()
        isLoadingProgress = true
    }

    /**
     * Unbinds any earlier Paginate before the view supplies one bound to this presenter.
     */
    override fun onStart() {
        unbindPagination()
        paginate = view?.providePaginate(this)
    }

    override fun onStop() {
        pageOffset = null
    }

    override fun onVideoClick(video: Video) {
        val playerModel = PlayerModel()
        playerModel.videoModel = video
        val channel = screenModel.channel
        // For example, channelId "abc" gives "channels/abc/videos" for non-playlist presenters.
        val videosPath = if (this is PlaylistTitleCardPresenter) PlaylistTitleCardPresenter.URL_VIDEOS_BY_PLAYLIST else "channels/%s/videos"
        playerModel.path = StringUtil.format(videosPath, channel?.channelId)
        playerModel.isHasPagging = true
        // The player reuses these request options for paging; null becomes an empty map.
        playerModel.options = requestOptions ?: emptyMap()

        val bundle = BundleUtil.getBundlePlayerModel(playerModel)
        // True only when opened from a channel title card.
        bundle.putBoolean("Extra open video from titlecard", this is ChannelTitleCardPresenter)

        view?.clearOmniturePath()

        router.replaceScreen("M4WPlayerActivity", bundle)
    }

    override fun restartLoading(titleCardModel: TitleCardModel) {
        // Calling onStop then onStart clears the offset and rebinds pagination before reloading.
        onStop()
        onStart()

        // Renders an empty model first so stale channel data is not shown during the reload.
        screenModel.channel = null
        screenModel.videos = emptyList()
        view?.render(screenModel)

        loadChannel(titleCardModel)
        loadVideos()
    }

    protected fun unbindPagination() {
        paginate?.unbind()
    }
}
