/*
 * Helpers that keep a Glide request chain a single expression: each applies its option when its
 * trigger is true and otherwise returns the receiver unchanged.
 */
package com.ralrevex.orionandroid.imageloader.util

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestOptions

/**
 * Options of a load that ImageLoader adds only when they were set.
 */
fun RequestBuilder<Bitmap>.addTransitionIf(addTrigger: Boolean, transitionOptions: TransitionOptions<*, Bitmap>): RequestBuilder<Bitmap> =
    if (addTrigger) transition(transitionOptions) else this

/**
 * The drawable block runs only when the trigger holds, so the getter is not read otherwise.
 */
fun RequestOptions.addPlaceholderIf(addTrigger: Boolean, getHolderBlock: () -> Drawable?): RequestOptions =
    if (addTrigger) placeholder(getHolderBlock()) else this

fun RequestOptions.addErrorIf(addTrigger: Boolean, getHolderBlock: () -> Drawable?): RequestOptions =
    if (addTrigger) error(getHolderBlock()) else this

/**
 * Keeps Glide from decoding into hardware bitmaps, whose pixels can't be read back from software.
 */
fun RequestOptions.addDissalowHardwareOptionIf(addTrigger: Boolean): RequestOptions =
    if (addTrigger) disallowHardwareConfig() else this

/**
 * dontAnimate drops the transition from placeholder to image.
 */
fun RequestOptions.addDontAnimateIf(addTrigger: Boolean): RequestOptions =
    if (addTrigger) dontAnimate() else this

/**
 * The transformations are applied in list order.
 */
fun RequestOptions.applyTransformations(transformations: List<Transformation<Bitmap>>): RequestOptions =
    if (transformations.isEmpty()) this else transform(MultiTransformation(transformations))
