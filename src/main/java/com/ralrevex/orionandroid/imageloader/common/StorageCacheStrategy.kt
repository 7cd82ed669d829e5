package com.ralrevex.orionandroid.imageloader.common

import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * What of an image is kept on disk: nothing, the downloaded original (SOURCE) or the decoded and
 * transformed result (RESULT).
 */
enum class StorageCacheStrategy(val diskCacheStrategy: DiskCacheStrategy) {
    NONE(DiskCacheStrategy.NONE),
    SOURCE(DiskCacheStrategy.DATA),
    RESULT(DiskCacheStrategy.RESOURCE)
}
