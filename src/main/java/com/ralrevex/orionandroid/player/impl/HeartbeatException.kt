package com.ralrevex.orionandroid.player.impl

import com.ralrevex.orionandroid.player.model.PlayerErrorMetadata

/**
 * A heartbeat refused by the back office: the error metadata to process, or else a video error code.
 */
class HeartbeatException(val playerErrorMetadata: PlayerErrorMetadata?, val code: Int = -2030) : Exception()
