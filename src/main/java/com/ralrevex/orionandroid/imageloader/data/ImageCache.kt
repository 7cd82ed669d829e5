package com.ralrevex.orionandroid.imageloader.data

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy

/**
 * The cache settings of one image load; without a strategy Glide picks one per image.
 */
class ImageCache(var skipMemoryCache: Boolean = false) {

    private var strategy: StorageCacheStrategy? = null

    fun setStrategy(strategy: StorageCacheStrategy) {
        this.strategy = strategy
    }

    fun getDiskCacheStrategy(): DiskCacheStrategy = strategy?.diskCacheStrategy ?: DiskCacheStrategy.AUTOMATIC
}
