/*
 * Pairs a heartbeat body stream with its HTTP status code; either may be null.
 */
package com.ralrevex.orionandroid.player.impl

import java.io.InputStream

data class HeartBeatResponse(val stream: InputStream?, val code: Int?)
