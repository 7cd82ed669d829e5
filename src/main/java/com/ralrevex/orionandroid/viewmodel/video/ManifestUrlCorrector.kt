package com.ralrevex.orionandroid.viewmodel.video

import com.ralrevex.orionandroid.model.asset.VideoAssetType

/**
 * Puts a stored streaming URL in the form the player opens.
 */
object ManifestUrlCorrector {

    private const val SMOOTH_STREAMING_MANIFEST = "/Manifest"

    /**
     * Smooth Streaming (HSS) URLs must name their manifest, so one that does not end in
     * "/Manifest" gets it added, for example ".../movie.ism" becomes ".../movie.ism/Manifest". A
     * replay of a broadcast that has not ended yet is played as it is stored, since its manifest
     * still grows. Other URLs are only trimmed.
     */
    @JvmStatic
    fun correct(url: String, assetType: VideoAssetType, isReplayTVFutureContent: Boolean): String {
        val trimmed = url.trim()
        val isHss = assetType == VideoAssetType.ORION_HSS || assetType == VideoAssetType.ORION_REPLAY_HSS
                || assetType == VideoAssetType.ORION_HSS_DOWNLOAD
        if (!isHss || isReplayTVFutureContent || trimmed.endsWith(SMOOTH_STREAMING_MANIFEST, true)) {
            return trimmed
        }
        return trimmed.trimEnd('/') + SMOOTH_STREAMING_MANIFEST
    }
}
