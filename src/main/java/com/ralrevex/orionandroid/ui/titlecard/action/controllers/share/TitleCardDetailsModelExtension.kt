/*
 * Builds a ShareModel from title card details in the same way. An empty or null
 * mediaItemIdAsString picks the linear fallback drawable, otherwise the on-demand one. The
 * portrait image is preferred over the poster, with null when both are empty.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers.share

import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel
import com.ralrevex.orionandroid.model.sharing.ShareModel

fun ITitleCardDetailsModel.toShareModel() =
    ShareModel(
        R.string.A11Y_SHARE,
        if (mediaItemIdAsString.isNullOrEmpty()) {
            R.drawable.ic_fallback_linear
        } else {
            R.drawable.ic_fallback_on_demand
        },
        if (!imageUrlPortrait.isNullOrEmpty()) {
            imageUrlPortrait
        } else if (!poster.isNullOrEmpty()) {
            poster
        } else {
            null
        },
        title,
        secondaryTitle,
        shareableLink
    )
