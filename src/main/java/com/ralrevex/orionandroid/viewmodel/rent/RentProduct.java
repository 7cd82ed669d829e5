/*
 * Wraps one ProductResponse. The id, title, entitlement flag and entitlement end are read from it
 * on each call. The offers are built once in the constructor into an unmodifiable list. Each offer
 * keeps the id and name of its OfferResponse, a price parsed up front, and the product's currency.
 */
package com.ralrevex.orionandroid.viewmodel.rent;

import com.ralrevex.orionandroid.viewmodel.rent.responses.ProductResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An IRentProduct read from a ProductResponse. Offers take the product's currency; an offer price
 * that is not a number reads as 0.
 */
final class RentProduct implements IRentProduct {

    private final ProductResponse response;
    private final List<Offer> offers;

    RentProduct(ProductResponse response) {
        this.response = response;
        List<Offer> list = new ArrayList<>();
        for (final ProductResponse.OfferResponse offer : response.getOfferResponses()) {
            // The price is parsed once here, so every getPrice call returns the same value without
            // parsing again.
            final double price = parsePrice(offer.getPrice());
            list.add(new Offer() {
                @Override
                public String getId() {
                    return offer.getId();
                }

                @Override
                public String getName() {
                    return offer.getName();
                }

                @Override
                public double getPrice() {
                    return price;
                }

                @Override
                public String getCurrency() {
                    // The currency is read from the product on each call, because an offer holds
                    // no currency of its own here.
                    return RentProduct.this.response.getCurrency();
                }
            });
        }
        offers = Collections.unmodifiableList(list);
    }

    /**
     * Spaces around the value are trimmed first. " 4.99 " gives 4.99; "4,99" and "" throw
     * NumberFormatException and give 0; null gives 0.
     */
    static double parsePrice(String price) {
        try {
            return price == null ? 0 : Double.parseDouble(price.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getId() {
        return response.getId();
    }

    @Override
    public String getTitle() {
        return response.getTitle();
    }

    @Override
    public List<Offer> getOffers() {
        return offers;
    }

    @Override
    public boolean isEntitled() {
        return response.isEntitled();
    }

    @Override
    public String getEntitlementEnd() {
        // String.valueOf turns the response's value into text, so callers must parse it back if
        // they need a number.
        return String.valueOf(response.getEntitlementEnd());
    }
}
