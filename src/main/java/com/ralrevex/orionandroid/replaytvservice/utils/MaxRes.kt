/*
 * Returns "4K" when the customer has an Eos box, otherwise "HD".
 */
package com.ralrevex.orionandroid.replaytvservice.utils

internal object MaxRes {
    fun get(customerHasEosBox: Boolean) = if (customerHasEosBox) "4K" else "HD"
}
