package com.ralrevex.orionandroid.imageloader.data

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DecodeFormat
import com.ralrevex.orionandroid.imageloader.common.ImageDecodeFormat

/**
 * What one image load reads (a URL or any model Glide loads), how it is decoded, and the
 * drawables shown while it loads and when it fails.
 */
class ImageResource(val context: Context) {

    private var load: Any? = null

    var imageDecodeFormat: DecodeFormat = DecodeFormat.DEFAULT
        private set

    var placeholderDrawable: Drawable? = null
        set(value) {
            field = value
            isPlaceholderSet = true
        }

    var isPlaceholderSet: Boolean = false
        private set

    var errorDrawable: Drawable? = null
        set(value) {
            field = value
            isErrorSet = true
        }

    var isErrorSet: Boolean = false
        private set

    var disallowHardwareConfig: Boolean = false

    fun setFormat(format: ImageDecodeFormat) {
        imageDecodeFormat = format.decodeFormat
    }

    /**
     * A blank URL loads nothing, so the error drawable (or the placeholder) shows.
     */
    fun setLoadUrl(url: String) {
        load = url.trim().ifEmpty { null }
    }

    fun setLoadObject(any: Any?) {
        load = any
    }

    fun prepareLoad(): Any? = load
}
