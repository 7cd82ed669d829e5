package com.ralrevex.orionandroid.viewmodel.rent;

import java.util.List;

/**
 * A rental (TVOD) product of a title: its offers, and whether and until when the user is entitled
 * to it.
 */
public interface IRentProduct {

    String getId();

    String getTitle();

    List<Offer> getOffers();

    boolean isEntitled();

    /**
     * The end of the entitlement in milliseconds, as text; "0" when the user is not entitled.
     */
    String getEntitlementEnd();

    /**
     * One price at which the product can be rented.
     */
    interface Offer {
        String getId();

        String getName();

        double getPrice();

        String getCurrency();
    }
}
