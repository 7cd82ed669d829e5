/*
 * Limits companion player images to three sealed cases, so a when over them can be exhaustive.
 */
package com.ralrevex.orionandroid.viewmodel.companiondevice

import androidx.annotation.DrawableRes

sealed class CompanionPlayerMetadataImage {
    data class PosterImage(val url: String?, val isBlurred: Boolean = false): CompanionPlayerMetadataImage()
    data class LiveImage(val url: String?): CompanionPlayerMetadataImage()
    /**
     * Lint checks that id names a drawable resource.
     */
    data class FallbackImage(@DrawableRes val id: Int): CompanionPlayerMetadataImage()
}
