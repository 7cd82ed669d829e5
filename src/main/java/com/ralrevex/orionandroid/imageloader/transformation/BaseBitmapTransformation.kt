package com.ralrevex.orionandroid.imageloader.transformation

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * A bitmap transformation keyed by its id, so that Glide caches each kind of result apart.
 */
abstract class BaseBitmapTransformation : BitmapTransformation() {

    abstract val id: String

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(id.toByteArray(Key.CHARSET))
    }

    override fun hashCode(): Int = id.hashCode()
}
