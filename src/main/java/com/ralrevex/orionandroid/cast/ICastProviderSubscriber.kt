/*
 * Callbacks an ICastProvider subscriber gets when Cast devices become visible or invisible.
 */
package com.ralrevex.orionandroid.cast

interface ICastProviderSubscriber {

    fun onCastDevicesVisible()

    fun onCastDevicesInvisible()
}
