/*
 * Builds the rental price label for a title card from a list of rent products. The offers of every
 * product are flattened into one list: with no offers a not-found string is returned, with one
 * offer its price and currency fill the rent-for message, and with several findCheapestOffer puts
 * the lowest-priced offer into the rent-from message. PriceFormatter does the actual message
 * formatting.
 */
package com.ralrevex.horizon.ui.formatter.titlecard

import android.content.Context
import com.ralrevex.horizon.ui.R
import com.ralrevex.orionandroid.viewmodel.formatter.PriceFormatter
import com.ralrevex.orionandroid.viewmodel.rent.IRentProduct
import com.ralrevex.orionandroid.viewmodel.rent.IRentProduct.Offer

class TitleCardPriceFormatter(private val context: Context) {

    fun format(list: List<IRentProduct>): String {
        // Take all offers of all products
        val offers: List<Offer> = list.asSequence().flatMap { it.offers.asSequence() }.toList()
        return when {
            offers.isEmpty() -> {
                context.getString(R.string.TITLECARD_RENTAL_PRICE_NOT_FOUND)
            }
            offers.size == 1 -> {
                val formatter = PriceFormatter()
                val offer = offers[0]
                formatter.formatMessageOffer(context.getString(R.string.TITLECARD_RENT_FOR), offer.price, offer.currency)
            }
            else -> {
                findCheapestOffer(offers)
            }
        }
    }

    private fun findCheapestOffer(offers: List<Offer>): String {
        var price: Double? = null
        var offer: Offer? = null

        offers.forEach {
            if (price == null) {
                price = it.price
                offer = it
            } else {
                val currentPrice = it.price
                // The comparison is strict, so on a tie the earlier offer wins; for prices 5.0,
                // 3.0, 3.0 the second offer is kept.
                if (price!! > currentPrice) {
                    price = currentPrice
                    offer = it
                }
            }
        }

        return if (offer != null) {
            // A null message from the formatter becomes an empty string.
            PriceFormatter().formatMessageOffer(context.getString(R.string.TITLECARD_RENT_FROM), offer!!.price, offer!!.currency) ?: ""
        } else {
            ""
        }
    }
}
