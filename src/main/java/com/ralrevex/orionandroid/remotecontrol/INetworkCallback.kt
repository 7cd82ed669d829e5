/*
 * Receives connectivity results: a network type when connected, otherwise loss.
 */
package com.ralrevex.orionandroid.remotecontrol

interface INetworkCallback {
    fun onNetworkChanged(networkType: Int)
    fun onNetworkLost()
}
