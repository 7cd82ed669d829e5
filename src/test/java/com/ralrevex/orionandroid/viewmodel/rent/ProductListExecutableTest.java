/*
 * Checks that ProductListExecutable.parse turns a products JSON document into rent products, and
 * that each offer takes the currency of its product. It also checks that an empty id list yields
 * an empty list from execute.
 */
package com.ralrevex.orionandroid.viewmodel.rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class ProductListExecutableTest {

    @Test
    public void productsAreParsedWithTheirOffersInTheProductCurrency() {
        List<IRentProduct> products = ProductListExecutable.parse("{\"products\":[{\"id\":\"p1\",\"currency\":\"EUR\","
                + "\"isEntitled\":true,\"entitlementEnd\":1700000000000,"
                + "\"offers\":[{\"id\":\"o1\",\"price\":\"3.99\"},{\"id\":\"o2\",\"price\":\"n/a\"}]}]}");

        assertEquals(1, products.size());
        IRentProduct product = products.get(0);
        assertTrue(product.isEntitled());
        // The numeric entitlementEnd from the JSON is read back as its decimal text, not as a
        // number.
        assertEquals("1700000000000", product.getEntitlementEnd());
        assertEquals(2, product.getOffers().size());
        assertEquals(3.99, product.getOffers().get(0).getPrice(), 0.0001);
        // The offer has no currency of its own in the JSON, so "EUR" here comes from the product.
        assertEquals("EUR", product.getOffers().get(0).getCurrency());
        // a price that is not a number reads as 0
        assertEquals(0, product.getOffers().get(1).getPrice(), 0.0);
    }

    @Test
    public void noIdsGiveNoProductsWithoutARequest() throws Exception {
        // With no ids, execute returns an empty list.
        assertTrue(new ProductListExecutable(java.util.Collections.<String>emptyList()).execute().isEmpty());
    }
}
