/*
 * View is what the presenter drives: it draws ScreenModels, builds pagination and reports failed
 * or empty video loads. Presenter receives the model to load, lifecycle calls and taps.
 */
package com.ralrevex.m4w.titlecard.presentation.presenter

import com.paginate.Paginate
import com.ralrevex.m4w.core.models.Channel
import com.ralrevex.m4w.core.models.TitleCardModel
import com.ralrevex.m4w.core.models.Video
import com.ralrevex.ui.arch.mvp.BaseContract

/**
 * The title card screen: a channel or playlist header above its paged videos.
 */
interface TitleCardContract {

    interface View : BaseContract.View {
        fun render(screenModel: ScreenModel)

        /**
         * The view builds the Paginate on its own list; the presenter supplies only the callbacks.
         */
        fun providePaginate(callbacks: Paginate.Callbacks): Paginate

        fun clearOmniturePath()

        fun onLoadVideosError(exception: Exception)

        fun onLoadVideosEmpty()
    }

    interface Presenter {
        fun checkFavorite(channel: Channel)

        fun loadChannel(titleCardModel: TitleCardModel)

        fun loadVideos()

        fun onStart()

        fun onStop()

        fun onVideoClick(video: Video)

        fun restartLoading(titleCardModel: TitleCardModel)
    }
}
