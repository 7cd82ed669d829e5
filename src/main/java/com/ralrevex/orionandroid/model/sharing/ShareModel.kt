/*
 * Carries what a share dialog needs: resource ids for its title and fallback image, a poster URL,
 * titles and an optional link.
 */
package com.ralrevex.orionandroid.model.sharing

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class ShareModel constructor(
        @StringRes val dialogTitleRes: Int,
        @DrawableRes val fallbackDrawableRes: Int,
        val posterUrl: String?,
        val title: String,
        val secondaryTitle: String?,
        val shareableLink: String?)
