/*
 * Carries the media item id and asset type for video lookup.
 */
package com.ralrevex.orionandroid.viewmodel.video

import com.ralrevex.orionandroid.model.asset.VideoAssetType

data class VideoParams(val id: String, val assetType: VideoAssetType)
