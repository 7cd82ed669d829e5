/*
 * Display data for a media item: optional title and subtitle, plus a required but possibly empty
 * image list.
 */
package com.ralrevex.orionandroid.chromecastcore.model.media

data class ChromeCastMediaData(
    val title: String?,
    val subTitle: String?,
    val images: List<String>
)
