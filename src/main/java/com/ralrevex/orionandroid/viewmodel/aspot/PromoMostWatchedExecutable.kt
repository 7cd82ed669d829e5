package com.ralrevex.orionandroid.viewmodel.aspot

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.model.promo.IPromoItemModel
import com.ralrevex.orionandroid.viewmodel.promo.PromoExecutable

/**
 * Loads and stores the A-spot promo feed at [url], then answers its first promo item that runs at
 * the server time, or null when the feed has none.
 */
class PromoMostWatchedExecutable(private val url: String) : BaseExecutable<IPromoItemModel?>() {

    override fun execute(): IPromoItemModel? = PromoExecutable(url).execute().promoItems.firstOrNull()
}
