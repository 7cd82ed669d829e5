/*
 * Holds the rendered channel and videos; the video section is available only once a channel is
 * set.
 */
package com.ralrevex.m4w.titlecard.presentation.presenter

import com.ralrevex.m4w.core.models.Channel
import com.ralrevex.m4w.core.models.Video

class ScreenModel {
    var channel: Channel? = null
    var videos: List<Video> = emptyList()

    fun isChannelExist(): Boolean {
        return channel != null
    }

    fun isVideoSectionAvailable(): Boolean {
        return isChannelExist()
    }
}
