/*
 * Encodes a long as eight big-endian bytes, so 1L ends in 0x01.
 */
package com.ralrevex.orionandroid.extensions

import java.nio.ByteBuffer

fun Long.toByteArray() : ByteArray {
    return ByteBuffer.allocate(8).putLong(this).array()
}
