/*
 * Callback contract for being told immediately that the back office changed.
 */
package com.ralrevex.orionandroid.legacy.backoffice

interface BackOfficeChangeListener {
    fun onBackOfficeChanged()
}
