/*
 * Checks how Gson reads a ProductEntry offerPrice into display text. A number is formatted with
 * the default locale's decimal separator, a text value passes through unchanged, and a JSON null
 * stays null.
 */
package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.ralrevex.orionandroid.xcore.gson.thinkanalyticssearch.ProductEntry;

import java.util.Locale;

import org.junit.Test;

public class ThinkAnalyticsPriceSerializerTest {

    @Test
    public void anOfferPriceReadsAsTheTextShownToTheUser() {
        Locale locale = Locale.getDefault();
        // The German default locale makes the decimal separator a comma. The previous locale is
        // restored in finally so other tests keep their own formatting.
        Locale.setDefault(Locale.GERMANY);
        try {
            Gson gson = new Gson();
            // 4.5 becomes "4,50", with two decimal places and a comma.
            assertEquals("4,50", gson.fromJson("{\"offerPrice\":4.5}", ProductEntry.class).getOfferPrice());
            assertEquals("free", gson.fromJson("{\"offerPrice\":\"free\"}", ProductEntry.class).getOfferPrice());
            assertNull(gson.fromJson("{\"offerPrice\":null}", ProductEntry.class).getOfferPrice());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
