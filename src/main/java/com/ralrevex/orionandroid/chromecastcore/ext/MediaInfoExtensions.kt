/*
 * Builds a Cast MediaInfo from ChromeCastPushMedia, choosing the fields by subtype.
 */
package com.ralrevex.orionandroid.chromecastcore.ext

import android.net.Uri
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.common.images.WebImage
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastMediaStreamType
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastPushMedia
import com.ralrevex.orionandroid.extensions.util.StringUtil

fun ChromeCastPushMedia.buildMediaInfo(): MediaInfo {
    return when (this) {
        is ChromeCastPushMedia.ChromeCastRegularPushMedia -> {
            // Regular media sets the stream type, custom data, content type, optional duration and
            // movie metadata.
            MediaInfo.Builder(contentId)
                    .setStreamType(when (streamType) {
                        ChromeCastMediaStreamType.LIVE -> MediaInfo.STREAM_TYPE_LIVE
                        ChromeCastMediaStreamType.BUFFERED -> MediaInfo.STREAM_TYPE_BUFFERED
                    })
                    .setCustomData(customData)
                    .setContentType(mediaFormat)
                    .apply {
                        // Stream duration is set only when mediaDuration is non-null.
                        mediaDuration?.let { setStreamDuration(it) }
                    }
                    .setMetadata(MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE).apply {
                        putString(MediaMetadata.KEY_TITLE, mediaData.title)
                        putString(MediaMetadata.KEY_SUBTITLE, mediaData.subTitle)
                        // An empty URL still adds an image, using Uri.EMPTY, so the image count
                        // matches mediaData.images.
                        mediaData.images.forEach { url ->
                            addImage(WebImage(if (!StringUtil.isEmpty(url)) Uri.parse(url) else Uri.EMPTY))
                        }
                    })
                    .build()
        }
        is ChromeCastPushMedia.ChromeCastCafPushMedia -> {
            // CAF media sends only the content id and custom data, with no metadata or stream
            // type.
            MediaInfo.Builder(contentId)
                    .setCustomData(customData)
                    .build()
        }
    }
}
