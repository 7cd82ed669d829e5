/*
 * Wraps single Parcelable models into new Bundles and reads them back, with each model type stored
 * under its own fixed string key. A getBundle method and its matching extract method must use the
 * same key. For example, getBundleVideoModel stores under EXTRA_VIDEO_MODEL, which
 * extractVideoModel then reads.
 */
package com.ralrevex.m4w.core.utils

import android.os.Bundle
import com.ralrevex.m4w.core.models.Category
import com.ralrevex.m4w.core.models.Channel
import com.ralrevex.m4w.core.models.IPlayVideoModel
import com.ralrevex.m4w.core.models.PlayerModel
import com.ralrevex.m4w.core.models.Playlist
import com.ralrevex.m4w.core.models.Video

object BundleUtil {

    @JvmStatic
    fun extractChannelModel(bundle: Bundle): Channel? {
        // Returns null when the bundle holds nothing under this key.
        return bundle.getParcelable("EXTRA_CHANNEL_MODEL")
    }

    @JvmStatic
    fun extractPlayVideoModel(bundle: Bundle): IPlayVideoModel? {
        // Reads the same key that getBundlePlayVideoModel writes, so a bundle built there
        // round-trips here.
        return bundle.getParcelable("EXTRA_PLAY_VIDEO_MODEL")
    }

    @JvmStatic
    fun extractPlayerModel(bundle: Bundle): PlayerModel? {
        return bundle.getParcelable("EXTRA_PLAYER_MODEL")
    }

    @JvmStatic
    fun extractPlaylistModel(bundle: Bundle): Playlist? {
        return bundle.getParcelable("EXTRA_PLAYLIST_MODEL")
    }

    @JvmStatic
    fun extractVideoModel(bundle: Bundle): Video? {
        return bundle.getParcelable("EXTRA_VIDEO_MODEL")
    }

    @JvmStatic
    fun getBundleCategory(categoryModel: Category): Bundle {
        // Each call makes a fresh Bundle holding only this one entry, so a caller wanting several
        // entries has to combine bundles, for example with putAll.
        val bundle = Bundle()
        bundle.putParcelable("EXTRA_CATEGORY_MODEL", categoryModel)
        return bundle
    }

    @JvmStatic
    fun getBundleChannel(channelModel: Channel): Bundle {
        val bundle = Bundle()
        bundle.putParcelable("EXTRA_CHANNEL_MODEL", channelModel)
        return bundle
    }

    @JvmStatic
    fun getBundlePlayVideoModel(playVideoModel: IPlayVideoModel): Bundle {
        val bundle = Bundle()
        bundle.putParcelable("EXTRA_PLAY_VIDEO_MODEL", playVideoModel)
        return bundle
    }

    @JvmStatic
    fun getBundlePlayerModel(playerModel: PlayerModel): Bundle {
        val bundle = Bundle()
        bundle.putParcelable("EXTRA_PLAYER_MODEL", playerModel)
        return bundle
    }

    @JvmStatic
    fun getBundlePlaylistModel(playlist: Playlist): Bundle {
        val bundle = Bundle()
        bundle.putParcelable("EXTRA_PLAYLIST_MODEL", playlist)
        return bundle
    }

    @JvmStatic
    fun getBundleVideoModel(video: Video): Bundle {
        // extractVideoModel reads this same key back, so changing the key on only one side breaks
        // the round trip.
        val bundle = Bundle()
        bundle.putParcelable("EXTRA_VIDEO_MODEL", video)
        return bundle
    }

}
