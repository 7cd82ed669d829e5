/*
 * Refreshes one promo feed and returns the slides that run now. execute first runs a synchronous
 * xcore load whose processor stores the feed, then reads PromoItem rows for the URL by position
 * and keeps those whose time window holds the server time. It then reads the feed's pause from its
 * Promo row. Both reads are keyed by the same URL, so rows stored under any other URL never show.
 */
package com.ralrevex.orionandroid.viewmodel.promo

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import by.istin.android.xcore.source.DataSourceRequest
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime
import com.ralrevex.orionandroid.dbentities.promoitem.PromoItem
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getLongOrNull
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.model.promo.IPromoItemModel
import com.ralrevex.orionandroid.xcore.impl.model.Promo
import com.ralrevex.orionandroid.xcore.impl.processor.PromoProcessor

/**
 * Loads and stores the promo feed at [url], then answers its items that run at the server time,
 * in the feed's order, with the feed's pause.
 */
class PromoExecutable(private val url: String) : BaseExecutable<IPromoModel>() {

    override fun execute(): IPromoModel {
        // The load runs synchronously before the reads below. Nothing here catches a failure, so
        // it propagates out of execute.
        Core.with(ContextHolder.get())
            .setDataSourceRequest(DataSourceRequest(url).setCacheable(true))
            .setProcessorKey(PromoProcessor.SYSTEM_SERVICE_KEY)
            .setDataSourceKey("xcore:okhttpdatasource")
            .executeSync()
        // Server time, not the device clock, decides which slides run.
        val now = IServerTime.Impl.get().serverTime
        val items = ArrayList<IPromoItemModel>()
        ContentProvider.core()
            .table(PromoItem.TABLE)
            .where("${PromoItem.FEED_URL} = ?")
            .whereArgs(url)
            .order(PromoItem.POSITION)
            .cursor()
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        // A missing start or end reads as open-ended. Start null and end 1000
                        // keeps a slide for any time up to 1000, and both null keep it always. The
                        // range is inclusive, so a slide whose end equals now still shows.
                        val start = cursor.getLongOrNull(PromoItem.START_TIME) ?: Long.MIN_VALUE
                        val end = cursor.getLongOrNull(PromoItem.END_TIME) ?: Long.MAX_VALUE
                        if (now in start..end) {
                            items.add(PromoItemModel(
                                title = cursor.getStringOrNull(PromoItem.TITLE),
                                subtitle = cursor.getStringOrNull(PromoItem.DESCRIPTION),
                                background = cursor.getStringOrNull(PromoItem.BACKGROUND_IMAGE),
                                logo = cursor.getStringOrNull(PromoItem.LOGO_IMAGE),
                                targetLink = cursor.getStringOrNull(PromoItem.TARGET_LINK),
                                assetType = cursor.getStringOrNull(PromoItem.ASSET_TYPE),
                                feedId = cursor.getStringOrNull(PromoItem.OESP_FEED_ID)))
                        }
                    } while (cursor.moveToNext())
                }
            }
        // The pause is 0 when no Promo row exists for the URL or when its pause is null.
        val pause = ContentProvider.core()
            .table(Promo.TABLE)
            .where("${Promo.INTERNAL_FEED_URL} = ?")
            .whereArgs(url)
            .cursor()
            ?.use { cursor -> if (cursor.moveToFirst()) cursor.getLongOrNull(Promo.PAUSE) else null } ?: 0L
        return PromoModel(items, pause)
    }

    private data class PromoModel(private val promoItems: List<IPromoItemModel>, private val pause: Long) : IPromoModel {
        override fun getPromoItems() = promoItems
        override fun getPause() = pause
    }

    private data class PromoItemModel(
        private val title: String?,
        private val subtitle: String?,
        private val background: String?,
        private val logo: String?,
        private val targetLink: String?,
        private val assetType: String?,
        private val feedId: String?
    ) : IPromoItemModel {
        override fun getTitle() = title
        override fun getSubtitle() = subtitle
        override fun getBackground() = background
        override fun getLogo() = logo
        override fun getTargetLink() = targetLink
        /**
         * Every item reports the type "promo", whatever its stored asset type.
         */
        override fun getType() = "promo"
        override fun getAssetType() = assetType
        override fun getFeedId() = feedId
    }
}
