/*
 * Abstract value type for VOD playback input, created through builder() from
 * VodPlaybackParamsValue. It holds the media item id, asset type, mode and offset as values. The
 * entitlements, bookmark and conviva models are held as calls that VodPlaybackExecutable runs.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.playback;

import androidx.annotation.Nullable;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.model.asset.VideoAssetType;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.viewmodel.conviva.IBaseConvivaModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel;

/**
 * What VOD playback needs: the item, mode and offset, and the calls for its entitlements,
 * bookmark and tracking model.
 */
public abstract class VodPlaybackParams {

    public static Builder builder() {
        return new VodPlaybackParamsValue.VodPlaybackParamsValueBuilder();
    }

    public abstract VideoAssetType getAssetType();

    /**
     * Run only when mode is 1.
     */
    public abstract ICall<IBookmark> getBookmarksModelCall();

    public abstract ICall<IBaseConvivaModel> getConvivaModelCall();

    public abstract ICall<IEntitlementsModel> getEntitlementsModelCall();

    /**
     * Nullable here, but VodPlaybackExecutable throws IllegalStateException when it is null.
     */
    @Nullable
    public abstract String getMediaItemId();

    /**
     * Consumed by startPosition: 2 uses the offset, 1 uses the bookmark, and any other value
     * starts at 0.
     */
    public abstract int getMode();

    /**
     * Takes effect only in mode 2.
     */
    public abstract long getOffset();

    public abstract static class Builder {
        public abstract VodPlaybackParams build();

        public abstract Builder setAssetType(VideoAssetType assetType);

        public abstract Builder setBookmarksModelCall(ICall<IBookmark> bookmarksModelCall);

        public abstract Builder setConvivaModelCall(ICall<IBaseConvivaModel> convivaModelCall);

        public abstract Builder setEntitlementsModelCall(ICall<IEntitlementsModel> entitlementsModelCall);

        public abstract Builder setMediaItemId(@Nullable String mediaItemId);

        public abstract Builder setMode(int mode);

        public abstract Builder setOffset(long offset);
    }
}
