/*
 * Chooses the trends state from two checks. The first is whether the layout's A-spot resolves to a
 * promo model. The second is whether any of the layout's native feeds is a permitted most_watched
 * feed. The returned state carries that feed's offset and max item count.
 */
package com.ralrevex.orionandroid.viewmodel.curentlymostwatched

import androidx.annotation.VisibleForTesting
import by.istin.android.xcore.ContextHolder
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.model.cq.Native
import com.ralrevex.orionandroid.model.layout.ILayoutModel
import com.ralrevex.orionandroid.model.promo.IPromoItemModel
import com.ralrevex.orionandroid.viewmodel.aspot.PromoMostWatchedExecutable
import com.ralrevex.orionandroid.viewmodel.cq.layout.CQFactory
import com.ralrevex.orionandroid.xcore.gson.cq.CQUtil

open class LinearTrendsStateExecutable(private val layoutModel: ILayoutModel)
    : BaseExecutable<LinearTrendsState>() {

    override fun execute(): LinearTrendsState {
        val cqFactory = CQFactory.Impl.get(ContextHolder.get())
        val cqSync = cqFactory.getCQSync()

        var maxItems: Int = MAX_ITEMS_DEFAULT
        var offset = 0

        // An A-spot counts only when its uri yields a non-null promo model. A layout without an
        // A-spot gives false.
        val hasASpot = layoutModel.aSpot?.let { promoMostWatchedModel(it.uri) } != null

        var mostWatchedNative: Native? = null

        // A later matching feed overwrites an earlier one, so the last permitted most_watched feed
        // in layout order wins.
        layoutModel.layout?.feeds?.forEach { feed ->
            if (feed.type == "native") {
                val candidate: Native? = CQUtil.findSpecificFeed(cqSync.jcrContent.feeds.native, feed.id)
                if (candidate != null && candidate.type == "most_watched" && candidate.checkPermissions()) {
                    mostWatchedNative = candidate
                }
            }
        }

        mostWatchedNative?.apply {
            // A null maxItems falls back to 18. If no feed matched, maxItems stays 18 and offset
            // stays 0.
            maxItems = this.maxItems ?: MAX_ITEMS_DEFAULT
            offset = this.offset
        }

        return when {
            hasASpot && mostWatchedNative != null -> {
                LinearTrendsState.ASpotAndMostWatched(maxItems)
            }
            // Without an A-spot, the most watched list is shown even if no feed matched, using
            // offset 0 and 18 items. With an A-spot but no feed, only the A-spot is shown.
            !hasASpot -> {
                LinearTrendsState.MostWatchedOnly(offset, maxItems)
            }
            else -> {
                LinearTrendsState.ASpotOnly()
            }
        }
    }

    @VisibleForTesting
    open fun promoMostWatchedModel(url: String): IPromoItemModel? {
        return PromoMostWatchedExecutable(url).execute()
    }

    companion object {
        const val MAX_ITEMS_DEFAULT = 18
    }
}
