/*
 * Exposes a channel's title and logo, both nullable, for display.
 */
package com.ralrevex.orionandroid.model.channel

interface IChannelUiModel {

    val channelTitle: String?

    val channelLogo: String?
}
