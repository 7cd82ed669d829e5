/*
 * Holds the options for one image load and turns them into a list of Glide bitmap transformations.
 * Callers set the flags and the optional Transformations effect, then call prepareTransformations.
 * The companion's shared default BitmapTransitionOptions lets isTransitionSet tell whether a
 * caller replaced it.
 */
package com.ralrevex.orionandroid.imageloader.data

import android.graphics.Bitmap
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.ralrevex.orionandroid.imageloader.transformation.ColorFilterTransformation
import com.ralrevex.orionandroid.imageloader.transformation.GrayTransformation
import com.ralrevex.orionandroid.imageloader.transformation.RoundedCornersTransformation

data class ImageTransformation(var dontAnimate: Boolean = false,
                          var sizeMultiplier: Float = 1F,
                          var centerCrop: Boolean = false,
                          var transformation: Transformations? = null,
                          var imageTransitionOptions: BitmapTransitionOptions = defaultTransitionOptions) {
    companion object {
        private val defaultTransitionOptions = BitmapTransitionOptions()
    }

    /**
     * Declared in the body, so equals, hashCode and copy ignore it, and a copy starts empty.
     */
    private val bitmapTransformations = ArrayList<Transformation<Bitmap>>()

    // True when transition options other than the default ones are set.
    val isTransitionSet: Boolean
        get() = imageTransitionOptions != defaultTransitionOptions

    /**
     * Appends to this instance's list and returns that same list, so a second call adds the items
     * again. Example: centerCrop true with Gray gives [CenterCrop, GrayTransformation], and
     * RoundCorner(0) adds nothing.
     */
    fun prepareTransformations(): ArrayList<Transformation<Bitmap>> {
        if (centerCrop) {
            bitmapTransformations.add(CenterCrop())
        }
        transformation?.also {
            when (it) {
                is Transformations.Gray -> bitmapTransformations.add(GrayTransformation())
                is Transformations.Color -> bitmapTransformations.add(ColorFilterTransformation(it.colorInt))
                is Transformations.RoundCorner -> if (it.cornerRadius > 0) {
                    bitmapTransformations.add(RoundedCornersTransformation(it.cornerRadius))
                }
            }
        }

        return bitmapTransformations
    }
}
