/*
 * Callback for a close action; RemoteActivity implements it by finishing itself.
 */
package com.ralrevex.orionandroid.remotecontrol

interface ICloseClickListener {
    fun onCloseClicked()
}
