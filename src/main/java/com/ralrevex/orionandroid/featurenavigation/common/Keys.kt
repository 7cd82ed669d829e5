/*
 * Holds a shared string key for title card arguments.
 */
package com.ralrevex.orionandroid.featurenavigation.common

object Keys {
    const val TITLE_CARD_ARGUMENTS_KEY = "title_card_arguments_key"
}
