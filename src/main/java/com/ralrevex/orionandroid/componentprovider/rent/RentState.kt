/*
 * Rental status and entitlement end; defaults to not rented with end 0.
 */
package com.ralrevex.orionandroid.componentprovider.rent

data class RentState(
        val isRented: Boolean = false,
        val entitlementEnd: Long = 0
)
