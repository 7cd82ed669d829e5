/*
 * Performs the client side of the remote-framebuffer opening exchange over the given streams. All
 * reads share one 8192-byte buffer, so each step overwrites the last. handshake() either returns
 * true or throws IllegalStateException carrying the server's reason.
 */
package com.ralrevex.orionandroid.hznremotecontrol

import com.ralrevex.orionandroid.extensions.toInt
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

open class RemoteFramebufferProtocolHandshaker
(private val input: InputStream,
 private val output: OutputStream) {

    private val buffer = ByteArray(8192)

    @Throws(IOException::class)
    private fun readSecurityError() {
        // Reads the reason length into the buffer, then decodes it with the toInt extension.
        input.read(buffer, 0, SECURITY_HANDSHAKE_ERROR_HEAD_LENGTH)
        val reasonLength = buffer.toInt()
        // The length is clamped to the buffer size. A read returning -1 becomes 0 bytes, which
        // gives an empty reason.
        val bytes = buffer.copyOfRange(0, input.read(buffer, 0, reasonLength.coerceIn(0, buffer.size)).coerceAtLeast(0))
        val errorMessage = String(bytes, Charsets.UTF_8)
        throw IllegalStateException(String.format(ERROR_FORMAT, errorMessage))
    }

    @Throws(IOException::class)
    open fun handshake(): Boolean {
        // Echoes the server's 12-byte version back, accepting whatever version it offers.
        val protocolLength = input.read(buffer, 0, PROTOCOL_LENGTH)
        output.write(buffer, 0, protocolLength)
        /* security type */
        val numberOfSecurityTypes = input.read(buffer, 0, 1)
        // read() returns 1 when it gets the byte. buffer[0] is the count of types, and it must be
        // positive as a signed byte. Any other case goes on to read the server's error.
        if (numberOfSecurityTypes > 0 && buffer[0] > 0) {
            input.read(buffer, 0, buffer[0].toInt())
            // Always answers with type 1, without checking which types the server listed.
            output.write(DEFAULT_SECURITY_TYPE_NONE)
        } else {
            readSecurityError()
        }

        /* security result */
        val result = if (NAME_LENGTH == input.read(buffer, 0, NAME_LENGTH)) buffer.toInt() else 1
        if (result != 0) {
            readSecurityError() // throws exception
        }

        // Sends shared flag 1.
        output.write(DEFAULT_SHARED_FLAG)
        /* initial frame buffer */
        input.read(buffer, 0, FRAME_BUF_WIDTH)
        input.read(buffer, 0, FRAME_BUF_HEIGHT)
        // Skips the width, height and pixel format of the server init, which is 2 + 2 + 16 bytes.
        input.read(buffer, 0, SERVER_PIXEL_FORMAT)
        /* name length */
        input.read(buffer, 0, NAME_LENGTH)

        /* server name */
        val nameLength = buffer.toInt()
        // Reads the name bytes and then ignores them.
        input.read(buffer, 0, nameLength)

        return true
    }

    companion object {
        const val DEFAULT_SHARED_FLAG = 1
        const val SERVER_PIXEL_FORMAT = 0x10
        const val FRAME_BUF_HEIGHT = 0x2
        const val FRAME_BUF_WIDTH = 0x2
        const val PROTOCOL_LENGTH = 0xc
        const val NAME_LENGTH = 0x4
        const val SECURITY_HANDSHAKE_ERROR_HEAD_LENGTH = 4
        const val DEFAULT_SECURITY_TYPE_NONE = 1
        const val ERROR_FORMAT = "Security Handshake error! Reason: %s"
    }
}
