/*
 * Opens the plain TCP socket for HznRemoteControl. If the connection fails, the IOException ends
 * up in STATE_FAILURE.
 */
package com.ralrevex.orionandroid.hznremotecontrol

import java.io.IOException
import java.net.Socket

open class RemoteSocketFactory {

    @Throws(IOException::class)
    open fun create(ipAddress: String, port: Int): Socket {
        return Socket(ipAddress, port)
    }
}
