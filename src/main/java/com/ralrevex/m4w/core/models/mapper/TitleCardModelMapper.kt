/*
 * Builds a TitleCardModel from a Channel or a Playlist by copying its id, title, description and
 * image URL, then adds a fixed type tag and the string resource id the caller passes in.
 */
package com.ralrevex.m4w.core.models.mapper

import androidx.annotation.StringRes
import com.ralrevex.m4w.core.models.Channel
import com.ralrevex.m4w.core.models.Playlist
import com.ralrevex.m4w.core.models.TitleCardModel

object TitleCardModelMapper {

    @JvmStatic
    fun transform(channel: Channel?, @StringRes channelTitleResId: Int): TitleCardModel {
        // A null channel still yields a card: all four text fields become empty strings, while the
        // type tag and resource id are kept.
        val cardId = channel?.channelId ?: ""
        val cardTitle = channel?.title ?: ""
        val cardDescription = channel?.description ?: ""
        val cardImageUrl = channel?.imageUrl ?: ""

        return TitleCardModel(cardId, cardTitle, cardDescription, cardImageUrl, "CHANNEL", channelTitleResId)
    }

    @JvmStatic
    fun transform(playlist: Playlist?, @StringRes playlistTitleResId: Int): TitleCardModel {
        val cardId = playlist?.playlistId ?: ""
        val cardTitle = playlist?.title ?: ""
        val cardDescription = playlist?.description ?: ""
        val cardImageUrl = playlist?.imageUrl ?: ""

        return TitleCardModel(cardId, cardTitle, cardDescription, cardImageUrl, "PLAYLIST", playlistTitleResId)
    }
}
