package com.ralrevex.orionandroid.hznremotecontrol

import java.io.InputStream
import java.io.OutputStream

/**
 * Builds the handshaker for each connection. It is open, so a subclass passed to HznRemoteControl
 * can supply another handshaker.
 */
open class RemoteFramebufferProtocolHandshakerFactory {

    open fun createHandshaker(input: InputStream, output: OutputStream): RemoteFramebufferProtocolHandshaker {
        return RemoteFramebufferProtocolHandshaker(input, output)
    }
}
