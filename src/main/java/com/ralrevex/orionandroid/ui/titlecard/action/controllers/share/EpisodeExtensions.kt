/*
 * Converts an episode into a ShareModel for sharing. An empty or null mediaItemId picks the linear
 * fallback drawable, otherwise the on-demand one. The image is the portrait URL, else the poster,
 * else null.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers.share

import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.model.sharing.ShareModel
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IEpisode

fun IEpisode.toShareModel() =
    ShareModel(
        R.string.A11Y_SHARE,
        if (mediaItemId.isNullOrEmpty()) {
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
        mediaGroupTitle,
        episodeTitle,
        shareableLink
    )
