package com.ralrevex.orionandroid.viewmodel.video

import com.ralrevex.orionandroid.model.asset.VideoAssetType

/**
 * Station id plus the asset type that selects its video row.
 */
data class VideoStationParams(val stationId: String, val assetType: VideoAssetType)
