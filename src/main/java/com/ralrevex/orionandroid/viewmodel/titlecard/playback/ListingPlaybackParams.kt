/*
 * Immutable input for ListingPlaybackExecutable, created only through builder() because the
 * constructor is private. The builder holds every value as nullable until build(). build() checks
 * the values in constructor order and throws IllegalStateException naming the first one left
 * unset. The calls are stored without being run; the executable runs them and tolerates their
 * failures.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.playback

import com.ralrevex.orionandroid.executors.ICall
import com.ralrevex.orionandroid.model.asset.VideoAssetType
import com.ralrevex.orionandroid.model.bookmarks.IBookmark
import com.ralrevex.orionandroid.viewmodel.conviva.IBaseConvivaModel
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel

/**
 * What replay (listing) playback needs: the listing, mode and offset, and the calls for its
 * entitlements (keyed by listing id), bookmark and tracking model. build() fails without any of
 * them.
 */
class ListingPlaybackParams private constructor(val listingId: String,
                                                val assetType: VideoAssetType,
                                                val mode: Int,
                                                val offset: Long,
                                                val entitlementsModelCall: ICall<Map<String, IEntitlementsModel>>,
                                                val bookmarksModelCall: ICall<IBookmark>,
                                                val convivaModelCall: ICall<IBaseConvivaModel>) {

    /**
     * Internal constructor: outside this module, the companion's builder() is the only way to get
     * a builder.
     */
    class Builder internal constructor() {
        private var listingId: String? = null
        private var assetType: VideoAssetType? = null
        /**
         * Boxed, like offset, so that build() can tell an unset value from 0.
         */
        private var mode: Int? = null
        private var offset: Long? = null
        /**
         * The map is keyed by listing id; the executable reads only the entry for listingId.
         */
        private var entitlementsModelCall: ICall<Map<String, IEntitlementsModel>>? = null
        private var bookmarksModelCall: ICall<IBookmark>? = null
        private var convivaModelCall: ICall<IBaseConvivaModel>? = null

        fun setListingId(listingId: String) = apply { this.listingId = listingId }
        fun setAssetType(assetType: VideoAssetType) = apply { this.assetType = assetType }
        fun setMode(mode: Int) = apply { this.mode = mode }
        fun setOffset(offset: Long) = apply { this.offset = offset }
        fun setEntitlementsModelCall(call: ICall<Map<String, IEntitlementsModel>>) = apply { entitlementsModelCall = call }
        fun setBookmarksModelCall(call: ICall<IBookmark>) = apply { bookmarksModelCall = call }
        fun setConvivaModelCall(call: ICall<IBaseConvivaModel>) = apply { convivaModelCall = call }

        /**
         * Example: a builder given everything except offset and bookmarksModelCall fails with
         * "Missing offset", because offset is checked first.
         */
        fun build() = ListingPlaybackParams(checkNotNull(listingId) { "Missing listingId" },
                checkNotNull(assetType) { "Missing assetType" }, checkNotNull(mode) { "Missing mode" },
                checkNotNull(offset) { "Missing offset" }, checkNotNull(entitlementsModelCall) { "Missing entitlementsModelCall" },
                checkNotNull(bookmarksModelCall) { "Missing bookmarksModelCall" }, checkNotNull(convivaModelCall) { "Missing convivaModelCall" })
    }

    companion object {
        /**
         * JvmStatic lets Java callers write ListingPlaybackParams.builder() without going through
         * Companion.
         */
        @JvmStatic
        fun builder() = Builder()
    }
}
