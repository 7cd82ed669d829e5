/*
 * Mutable builder for an immutable, private ITrailer data class. Callers start from create(),
 * chain the setters and call build(). Only the media item id and video URL are required; the
 * image, landscape flag and duration keep their defaults.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.trailer

/**
 * Builds an [ITrailer] step by step; build fails without a media item id or video URL.
 */
class TrailerBuilder private constructor() {

    private var mediaItemId: String? = null
    private var videoUrl: String? = null
    private var imageUrl: String = ""
    /**
     * Becomes the trailer's blurred-image flag.
     */
    private var isLandscape: Boolean = false
    private var duration: Double = 0.0

    fun mediaItemId(mediaItemId: String) = apply { this.mediaItemId = mediaItemId }

    fun videoUrl(videoUrl: String) = apply { this.videoUrl = videoUrl }

    fun imageUrl(imageUrl: String) = apply { this.imageUrl = imageUrl }

    fun isLandscape(isLandscape: Boolean) = apply { this.isLandscape = isLandscape }

    fun duration(duration: Double) = apply { this.duration = duration }

    /**
     * Example: create().mediaItemId("m").videoUrl("v").build() yields an empty image, no blur and
     * duration 0.0. Omitting videoUrl throws IllegalStateException.
     */
    fun build(): ITrailer = Trailer(checkNotNull(mediaItemId) { "Null mediaItemId" },
            checkNotNull(videoUrl) { "Null videoUrl" }, imageUrl, isLandscape, duration)

    /**
     * Private, so callers see only ITrailer. As a data class, two trailers with equal values are
     * equal.
     */
    private data class Trailer(private val id: String,
                               private val videoStream: String,
                               private val image: String,
                               private val blurredImage: Boolean,
                               private val duration: Double) : ITrailer {
        override fun getId() = id
        override fun getVideoStream() = videoStream
        override fun getImage() = image
        override fun isBlurredImage() = blurredImage
        override fun getDuration() = duration
    }

    companion object {
        @JvmStatic
        fun create() = TrailerBuilder()
    }
}
