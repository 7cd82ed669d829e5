/*
 * One media track: an integer id plus an optional type, name and language.
 */
package com.ralrevex.orionandroid.chromecastcore.model.media

data class ChromeCastMediaTrack(
    val id: Int,
    val type: String?,
    val name: String?,
    val language: String?
)
