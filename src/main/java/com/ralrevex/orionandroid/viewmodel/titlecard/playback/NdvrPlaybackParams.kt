/*
 * Immutable input for NdvrPlaybackExecutable, created only through builder() because the
 * constructor is private. Each value sits nullable in the builder until build(). build() throws
 * IllegalStateException naming the first unset value in constructor order. The entitlements call
 * yields a single model for this recording, not a map keyed by id as on the listing path.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.playback

import com.ralrevex.orionandroid.executors.ICall
import com.ralrevex.orionandroid.model.asset.VideoAssetType
import com.ralrevex.orionandroid.model.bookmarks.IBookmark
import com.ralrevex.orionandroid.viewmodel.conviva.IBaseConvivaModel
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel

/**
 * What network recording playback needs: the recording, mode and offset, and the calls for its
 * entitlements, bookmark and tracking model. build() fails without any of them.
 */
class NdvrPlaybackParams private constructor(val recordingId: String,
                                             val assetType: VideoAssetType,
                                             val mode: Int,
                                             val offset: Long,
                                             val entitlementsModelCall: ICall<IEntitlementsModel>,
                                             val bookmarkCall: ICall<IBookmark>,
                                             val convivaModelCall: ICall<IBaseConvivaModel>) {

    /**
     * Other modules can reach the builder only through the companion's builder().
     */
    class Builder internal constructor() {
        private var recordingId: String? = null
        private var assetType: VideoAssetType? = null
        /**
         * Boxed, like offset, so that an unset value fails in build() instead of defaulting to 0.
         */
        private var mode: Int? = null
        private var offset: Long? = null
        private var entitlementsModelCall: ICall<IEntitlementsModel>? = null
        private var bookmarkCall: ICall<IBookmark>? = null
        private var convivaModelCall: ICall<IBaseConvivaModel>? = null

        fun setRecordingId(recordingId: String) = apply { this.recordingId = recordingId }
        fun setAssetType(assetType: VideoAssetType) = apply { this.assetType = assetType }
        fun setMode(mode: Int) = apply { this.mode = mode }
        fun setOffset(offset: Long) = apply { this.offset = offset }
        fun setEntitlementsModelCall(call: ICall<IEntitlementsModel>) = apply { entitlementsModelCall = call }
        fun setBookmarkCall(call: ICall<IBookmark>) = apply { bookmarkCall = call }
        fun setConvivaModelCall(call: ICall<IBaseConvivaModel>) = apply { convivaModelCall = call }

        /**
         * Example: with only recordingId set, build() fails with "Missing assetType", the next
         * value checked.
         */
        fun build() = NdvrPlaybackParams(checkNotNull(recordingId) { "Missing recordingId" },
                checkNotNull(assetType) { "Missing assetType" }, checkNotNull(mode) { "Missing mode" },
                checkNotNull(offset) { "Missing offset" }, checkNotNull(entitlementsModelCall) { "Missing entitlementsModelCall" },
                checkNotNull(bookmarkCall) { "Missing bookmarkCall" }, checkNotNull(convivaModelCall) { "Missing convivaModelCall" })
    }

    companion object {
        /**
         * Lets Java code call NdvrPlaybackParams.builder() directly.
         */
        @JvmStatic
        fun builder() = Builder()
    }
}
