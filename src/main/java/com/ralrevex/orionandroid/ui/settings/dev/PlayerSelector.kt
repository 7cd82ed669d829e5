/*
 * Maps a country code to a player index; every code, null included, yields 0.
 */
package com.ralrevex.orionandroid.ui.settings.dev

class PlayerSelector(private val countryCode: String?) {

    fun select() = when(countryCode) {
        "AT", "BE", "CH", "CL", "CZ", "DE", "HU", "IE", "NL", "PL", "PR", "RO", "SK", "UK" -> 0
        else -> 0
    }
}
