package com.ixnotec.speechkit;

/**
 * Whether the listener gets only the final recognition or each partial one as well.
 */
public enum ResultDeliveryType {
    FINAL, PROGRESSIVE
}
