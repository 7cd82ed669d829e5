package com.ralrevex.orionandroid.extensions

import java.nio.ByteBuffer

/**
 * The first four bytes read as a big-endian int, the counterpart of [Long.toByteArray]'s order:
 * 0x00 0x00 0x01 0x02 gives 258.
 */
fun ByteArray.toInt(): Int = ByteBuffer.wrap(this, 0, 4).int
