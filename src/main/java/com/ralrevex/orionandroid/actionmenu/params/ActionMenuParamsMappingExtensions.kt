package com.ralrevex.orionandroid.actionmenu.params

import android.database.Cursor
import by.istin.android.xcore.utils.CursorUtils
import com.ralrevex.orionandroid.componentprovider.highresmatcher.IHighResMatcher
import com.ralrevex.orionandroid.model.feeds.IFeedModel
import com.ralrevex.orionandroid.model.recommendations.IGeneralRecommendationModel
import com.ralrevex.orionandroid.model.trending.ITrendingModel

/**
 * The high resolution type of portrait posters, as the search results ask for them.
 */
private const val POSTER_RESOLUTION_TYPE = 6

/**
 * The portrait in high resolution, or [fallback] when there is none.
 */
private fun IHighResMatcher.posterUrl(portraitUrl: String?, fallback: String?): String? =
        if (portraitUrl.isNullOrEmpty()) fallback else getHighResPortraitUrl(POSTER_RESOLUTION_TYPE, portraitUrl)

/** A row of a list, read as [mapper] says. */
fun Cursor.toActionMenuParams(mapper: CursorMapper, highResMatcher: IHighResMatcher): ActionMenuParams =
        ActionMenuParams(
                mapper.type,
                CursorUtils.getString(mapper.mediaGroupIdColumn, this).orEmpty(),
                CursorUtils.getString(mapper.titleColumn, this).orEmpty(),
                highResMatcher.posterUrl(CursorUtils.getString(mapper.posterColumn, this),
                        CursorUtils.getString(mapper.fallbackPosterColumn, this))
        )

/** A feed tile: replay items are linear, the others on demand. */
fun IFeedModel.IFeedItem.toActionMenuParams(highResMatcher: IHighResMatcher): ActionMenuParams =
        ActionMenuParams(if (isReplay) 0 else 1, realId.orEmpty(), title.orEmpty(),
                highResMatcher.posterUrl(imageUrlPortrait, poster))

/** A trending tile: listings are linear, the others on demand. */
fun ITrendingModel.ITrendingItem.toActionMenuParams(): ActionMenuParams =
        ActionMenuParams(if (isListing) 0 else 1, id.orEmpty(), title.orEmpty(), imageUri)

/**
 * A recommendation: by its listing when it has one, else by its media group, whose type the menu
 * then finds out (2).
 */
fun IGeneralRecommendationModel.IRecommendationItem.toActionMenuParams(highResMatcher: IHighResMatcher): ActionMenuParams {
    val posterUrl = highResMatcher.posterUrl(imagePortrait, episodePoster)
    val listingId: String? = listingId
    return if (!listingId.isNullOrEmpty()) {
        ActionMenuParams(0, listingId, mediaGroupId.orEmpty(), title.orEmpty(), posterUrl)
    } else {
        ActionMenuParams(2, mediaGroupId.orEmpty(), title.orEmpty(), posterUrl)
    }
}
