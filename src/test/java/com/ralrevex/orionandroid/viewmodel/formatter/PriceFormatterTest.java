package com.ralrevex.orionandroid.viewmodel.formatter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PriceFormatterTest {

    /** A rent offer's price as the title card and the watchlist show it. */
    @Test
    public void writesTheOfferPriceWithItsCurrency() {
        PriceFormatter formatter = new PriceFormatter();

        assertEquals("€ 4.5", formatter.formatSimpleOffer(4.50, "EUR"));
        // An unknown code is printed as given; a whole price loses its ".0".
        assertEquals("GBP 3", formatter.formatSimpleOffer(3.0, "GBP"));
        assertEquals("Rent from 2.99$", formatter.formatMessageOffer("Rent from %s", 2.99, "USD"));
    }
}
