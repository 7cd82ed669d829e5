package com.ralrevex.orionandroid.model.websession;

/**
 * Codes that the customer's "status" list of the web session may hold.
 */
public final class CustomerStatusCodes {
    public static final String UNRESTRICTED_VIP = "UNRESTRICTED_VIP";

    private CustomerStatusCodes() {
    }
}
