/*
 * Store of queued offline assets. It finds assets by id or intent, adds, updates and removes them,
 * optionally deleting stored files, and marks them unavailable. It also tracks a cache of items
 * being removed, the first play time, and whether watching has started, and it keeps the
 * subscriptions of download error listeners.
 */
package com.ralrevex.orionandroid.offline;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.offline.model.PreCachedAsset;
import com.ralrevex.orionandroid.viewmodel.offline.IBaseAssetItem;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;

import java.util.List;
import java.util.Set;

public interface IOfflineAssetProvider {
    boolean isCashedAsset(String id);

    void updateExpirationParams(String assetId, ExpirationParams info);

    void removeCachedRemovingItemId(String id);

    boolean isRemovingCacheEmpty();

    void setFirstPlayTime(String id);

    boolean containsAsset(String id);

    /**
     * The three list getters marked NonNull promise a list even when there are no assets.
     */
    @NonNull
    List<IQueuedAsset> getAssets();

    @NonNull
    List<IQueuedAsset> getNotFinishedAssets();

    @NonNull
    List<IQueuedAsset> getNotExpiredAssets();

    /**
     * Not annotated, so callers must allow for null.
     */
    List<IQueuedAsset> getDownloadedAssets();

    void addVideo(PreCachedAsset asset);

    /**
     * Overload that also passes a per-season item limit and a per-provider item limit.
     */
    void addVideo(PreCachedAsset asset, int maximumItemInOneSeason, int maximumItemsForProvider);

    void updateAsset(IQueuedAsset asset);

    void removeAsset(String id, boolean removeOfflineStoredFiles);

    /**
     * Variant that also takes a provider code along with the asset id.
     */
    void removeAsset(String assetId, boolean removeOfflineStoredFiles, String providerCode);

    void removeAllAssets(boolean removeOfflineStoredFiles);

    void removeAssets(Set<String> assetIds, boolean removeOfflineStoredFiles);

    /**
     * Returns a count; CheckDeviceStateAndWipeAssetsExecutable returns this value as its result.
     */
    int markAllAssetsNotAvailable();

    void markAssetAsNotAvailable(IQueuedAsset asset);

    String getPlaylistForAssetById(String id);

    IQueuedAsset getLastDownloadedAsset();

    /**
     * Null when the queue has no first asset.
     */
    @Nullable
    IBaseAssetItem getFirstAssetInQueue();

    IQueuedAsset getAssetByAssetId(String id);

    boolean isMovie(String assetId);

    String getAssetIdFromIntent(Intent intent);

    IQueuedAsset getAssetFromIntent(Intent intent);

    boolean isLastRemovingHappenedByUser();

    boolean isWatchingStarted(String playlist);

    /**
     * DownloadErrorListener is an implementation that turns these errors into dialogs; unsubscribe
     * with the method below.
     */
    void subscribeDownloadErrorListener(IDownloadErrorListener errorListener);

    void unSubscribeDownloadListener(IDownloadErrorListener executor);
}
