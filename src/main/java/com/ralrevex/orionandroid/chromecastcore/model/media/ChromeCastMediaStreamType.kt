/*
 * The two stream kinds a media item can declare: live or buffered.
 */
package com.ralrevex.orionandroid.chromecastcore.model.media

enum class ChromeCastMediaStreamType {
    LIVE,
    BUFFERED
}
