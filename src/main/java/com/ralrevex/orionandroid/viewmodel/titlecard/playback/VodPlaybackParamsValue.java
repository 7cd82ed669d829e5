/*
 * Immutable value holding an optional media item id, an asset type, an int mode, a long offset and
 * three ICall handles, built only through the nested builder since the constructor is private. The
 * builder's setters chain; every reference setter except setMediaItemId rejects null, while mode
 * and offset stay boxed until build() so that an unset value can be told apart from zero. build()
 * checks the six required values, then unboxes mode and offset into the constructor. equals,
 * hashCode and toString all cover the same seven fields, treating mediaItemId as possibly null.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.playback;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.model.asset.VideoAssetType;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.viewmodel.conviva.IBaseConvivaModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel;

final class VodPlaybackParamsValue extends VodPlaybackParams {

    /**
     * The only field allowed to be null; equals and hashCode both handle that case.
     */
    private final String mediaItemId;
    private final VideoAssetType assetType;
    private final int mode;
    private final long offset;
    private final ICall<IEntitlementsModel> entitlementsModelCall;
    private final ICall<IBookmark> bookmarksModelCall;
    private final ICall<IBaseConvivaModel> convivaModelCall;

    private VodPlaybackParamsValue(@Nullable String mediaItemId, VideoAssetType assetType, int mode, long offset, ICall<IEntitlementsModel> entitlementsModelCall, ICall<IBookmark> bookmarksModelCall, ICall<IBaseConvivaModel> convivaModelCall) {
        this.mediaItemId = mediaItemId;
        this.assetType = assetType;
        this.mode = mode;
        this.offset = offset;
        this.entitlementsModelCall = entitlementsModelCall;
        this.bookmarksModelCall = bookmarksModelCall;
        this.convivaModelCall = convivaModelCall;
    }

    /**
     * Matches any VodPlaybackParams through its getters; mediaItemId is equal when both are null
     * or String.equals holds, and mode and offset compare as primitives.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof VodPlaybackParams) {
            VodPlaybackParams that = (VodPlaybackParams) obj;
            return ((this.mediaItemId == null) ? (that.getMediaItemId() == null) : this.mediaItemId.equals(that.getMediaItemId()))
                    && (this.assetType.equals(that.getAssetType()))
                    && (this.mode == that.getMode())
                    && (this.offset == that.getOffset())
                    && (this.entitlementsModelCall.equals(that.getEntitlementsModelCall()))
                    && (this.bookmarksModelCall.equals(that.getBookmarksModelCall()))
                    && (this.convivaModelCall.equals(that.getConvivaModelCall()));
        }
        return false;
    }

    @Override
    public final VideoAssetType getAssetType() {
        return assetType;
    }

    @Override
    public final ICall<IBookmark> getBookmarksModelCall() {
        return bookmarksModelCall;
    }

    @Override
    public final ICall<IBaseConvivaModel> getConvivaModelCall() {
        return convivaModelCall;
    }

    @Override
    public final ICall<IEntitlementsModel> getEntitlementsModelCall() {
        return entitlementsModelCall;
    }

    @Nullable
    @Override
    public final String getMediaItemId() {
        return mediaItemId;
    }

    @Override
    public final int getMode() {
        return mode;
    }

    @Override
    public final long getOffset() {
        return offset;
    }

    @Override
    public final int hashCode() {
        int h = 1;
        h *= 1000003;
        // A null id adds 0, in step with equals, which treats two null ids as equal.
        h ^= (this.mediaItemId == null) ? 0 : this.mediaItemId.hashCode();
        h *= 1000003;
        h ^= this.assetType.hashCode();
        h *= 1000003;
        // mode is already an int, so it is XORed in directly with no hash call.
        h ^= this.mode;
        h *= 1000003;
        // Folds the 64-bit offset into 32 bits: the high half is XORed onto the low half, and the
        // compound ^= narrows the long result to int. Offset 5 gives 0 ^ 5 = 5; offset 4294967296
        // (1L << 32) gives 1 ^ 4294967296, whose low 32 bits are 1.
        h ^= (this.offset >>> 32) ^ this.offset;
        h *= 1000003;
        h ^= this.entitlementsModelCall.hashCode();
        h *= 1000003;
        h ^= this.bookmarksModelCall.hashCode();
        h *= 1000003;
        h ^= this.convivaModelCall.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        return "VodPlaybackParams{"
                + "mediaItemId=" + mediaItemId + ", "
                + "assetType=" + assetType + ", "
                + "mode=" + mode + ", "
                + "offset=" + offset + ", "
                + "entitlementsModelCall=" + entitlementsModelCall + ", "
                + "bookmarksModelCall=" + bookmarksModelCall + ", "
                + "convivaModelCall=" + convivaModelCall
                + "}";
    }

    /**
     * mode and offset are boxed here so that null means "never set"; a primitive would default to
     * 0 and build() could not tell a missing mode or offset from a real 0.
     */
    static final class VodPlaybackParamsValueBuilder extends VodPlaybackParams.Builder {
        private String mediaItemId;
        private VideoAssetType assetType;
        private Integer mode;
        private Long offset;
        private ICall<IEntitlementsModel> entitlementsModelCall;
        private ICall<IBookmark> bookmarksModelCall;
        private ICall<IBaseConvivaModel> convivaModelCall;

        @Override
        public final VodPlaybackParams build() {
            // mediaItemId is not checked, so a builder that never called setMediaItemId builds a
            // value with a null id. Every other unset field joins the message: a fresh builder
            // fails with "Missing required properties: assetType mode offset entitlementsModelCall
            // bookmarksModelCall convivaModelCall".
            String missing = "";
            if (assetType == null) {
                missing += " assetType";
            }
            if (mode == null) {
                missing += " mode";
            }
            if (offset == null) {
                missing += " offset";
            }
            if (entitlementsModelCall == null) {
                missing += " entitlementsModelCall";
            }
            if (bookmarksModelCall == null) {
                missing += " bookmarksModelCall";
            }
            if (convivaModelCall == null) {
                missing += " convivaModelCall";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // this.mode and this.offset are unboxed to int and long here; the checks above keep
            // that from throwing NullPointerException.
            return new VodPlaybackParamsValue(
                    this.mediaItemId,
                    this.assetType,
                    this.mode,
                    this.offset,
                    this.entitlementsModelCall,
                    this.bookmarksModelCall,
                    this.convivaModelCall);
        }
        @Override
        public final Builder setAssetType(VideoAssetType assetType) {
            if (assetType == null) {
                throw new NullPointerException("Null assetType");
            }
            this.assetType = assetType;
            return this;
        }
        @Override
        public final Builder setBookmarksModelCall(ICall<IBookmark> bookmarksModelCall) {
            if (bookmarksModelCall == null) {
                throw new NullPointerException("Null bookmarksModelCall");
            }
            this.bookmarksModelCall = bookmarksModelCall;
            return this;
        }
        @Override
        public final Builder setConvivaModelCall(ICall<IBaseConvivaModel> convivaModelCall) {
            if (convivaModelCall == null) {
                throw new NullPointerException("Null convivaModelCall");
            }
            this.convivaModelCall = convivaModelCall;
            return this;
        }
        @Override
        public final Builder setEntitlementsModelCall(ICall<IEntitlementsModel> entitlementsModelCall) {
            if (entitlementsModelCall == null) {
                throw new NullPointerException("Null entitlementsModelCall");
            }
            this.entitlementsModelCall = entitlementsModelCall;
            return this;
        }
        /**
         * Takes null without complaint and overwrites any earlier id, which is how a caller clears
         * it.
         */
        @Override
        public final Builder setMediaItemId(@Nullable String mediaItemId) {
            this.mediaItemId = mediaItemId;
            return this;
        }
        @Override
        public final Builder setMode(int mode) {
            // Boxing the primitive is what makes the field non-null for build(); setOffset works
            // the same way.
            this.mode = mode;
            return this;
        }
        @Override
        public final Builder setOffset(long offset) {
            this.offset = offset;
            return this;
        }
    }
}
