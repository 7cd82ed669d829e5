package com.ralrevex.orionandroid.viewmodel.formatter

import com.ralrevex.orionandroid.extensions.toCompactString

class PriceFormatter {

    /**
     * Only these codes get a symbol; any other code is printed as given.
     */
    private val currencySymbols = mapOf(
        "EUR" to "€",
        "USD" to "$"
    )

    /**
     * Inserts the compact price followed by the currency symbol (or the offer code if unknown) into textToFormat.
     */
    fun formatMessageOffer(textToFormat: String, price: Double, offer: String): String {
        val symbol = currencySymbols[offer] ?: offer
        // textToFormat needs one %s-style placeholder; the amount and symbol are joined with no
        // space.
        return textToFormat.format("${price.toCompactString()}$symbol")
    }

    /**
     * Returns the currency symbol (or the offer code if unknown), a space and the compact price.
     */
    fun formatSimpleOffer(price: Double, offer: String): String {
        val symbol = currencySymbols[offer] ?: offer
        return "$symbol ${price.toCompactString()}"
    }
}
