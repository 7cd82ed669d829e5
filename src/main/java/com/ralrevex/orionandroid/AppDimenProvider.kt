/*
 * Converts dimension resources to pixel values and reuses each value after the first request. The
 * outer provider holds a service key, the coachmark margin and a nested provider for poster
 * widths. The nested provider is itself created only when getHighResDimenProvider is first called.
 * Each getter reads its own lazy holder, so UiUtil.dimenToPx runs at most once per value for each
 * provider instance. Kotlin's default lazy mode synchronizes that first computation, so concurrent
 * first calls still compute the value once.
 */
package com.ralrevex.orionandroid

import android.content.Context
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IAppDimenProvider
import com.ralrevex.orionandroid.utils.UiUtil

class AppDimenProvider(
        private val context: Context
) : IAppDimenProvider {

    /**
     * The nested provider receives this same context, so both providers resolve dimensions against
     * one set of resources.
     */
    private val highResDimenProviderLazy = lazy { HighResDimenProvider(context) }

    private val instagramSharingCoachmarkMarginLazy =
            lazy { UiUtil.dimenToPx(context, R.dimen.coachmark_instagram_margin_right) }

    /**
     * Fixed key under which this provider is identified as an app service.
     */
    override fun getAppServiceKey() = "DIMEN_PROVIDER:APP_SERVICE_KEY"

    override fun getHighResDimenProvider() = highResDimenProviderLazy.value

    override fun getInstagramSharingCoachmarkMargin() = instagramSharingCoachmarkMarginLazy.value

    /**
     * Caches one pixel width per poster kind; each width is converted on the first call to its
     * getter.
     */
    class HighResDimenProvider(private val context: Context) : IAppDimenProvider.HighRes {

        private val titleCardPosterWidthLazy =
                lazy { UiUtil.dimenToPx(context, R.dimen.title_card_info_poster_width) }

        private val episodePosterWidthLazy =
                lazy { UiUtil.dimenToPx(context, R.dimen.episode_card_poster_width) }

        private val trailerPosterWidthLazy =
                lazy { UiUtil.dimenToPx(context, R.dimen.tile_trailer_width) }

        /**
         * Reads the same dimen as titleCardPosterWidthLazy, so both getters return the same pixel
         * value while converting it separately.
         */
        private val infoPanelPosterWidthLazy =
                lazy { UiUtil.dimenToPx(context, R.dimen.title_card_info_poster_width) }

        private val basicTilePosterWidthLazy =
                lazy { UiUtil.dimenToPx(context, R.dimen.basic_tile_designs_width) }

        private val searchResultPosterWidthLazy =
                lazy { UiUtil.dimenToPx(context, R.dimen.search_item_poster_width) }

        private val downloadPosterWidthLazy =
                lazy { UiUtil.dimenToPx(context, R.dimen.tile_poster_list_width) }

        private val groupedRecordingPosterWidthLazy =
                lazy { UiUtil.dimenToPx(context, R.dimen.grouped_recording_episode_poster_width) }

        override fun getBasicTilePosterWidth() = basicTilePosterWidthLazy.value

        override fun getDownloadPosterWidth() = downloadPosterWidthLazy.value

        override fun getEpisodePosterWidth() = episodePosterWidthLazy.value

        override fun getGroupedRecordingPosterWidth() = groupedRecordingPosterWidthLazy.value

        override fun getInfoPanelPosterWidth() = infoPanelPosterWidthLazy.value

        override fun getSearchResultPosterWidth() = searchResultPosterWidthLazy.value

        override fun getTitleCardPosterWidth() = titleCardPosterWidthLazy.value

        override fun getTrailerPosterWidth() = trailerPosterWidthLazy.value
    }
}
